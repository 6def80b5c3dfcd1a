package com.garrilin.models.stories

/**
 * A page of replies with the id of the comment they answer, so they land under the right comment.
 */
data class RepliesInfo(
    val commentId: String,
    val replies: Comments
)
