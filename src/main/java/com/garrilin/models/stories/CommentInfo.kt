package com.garrilin.models.stories

/**
 * A deleted top-level comment and how many replies went with it, to lower the story's count.
 */
data class CommentInfo(
    val id: String,
    val replies: Int
)
