package com.garrilin.models.stories

import com.garrilin.models.comments.Comment

/**
 * One page of comments or replies. objectId is set after loading to the story or comment the
 * page belongs to.
 */
data class Comments(
    val content: List<Comment>,
    val pageable: Pageable,
    var objectId: String? = null
)
