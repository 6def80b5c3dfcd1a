package com.garrilin.models.stories

/**
 * Change to a story's comment count: add or remove one, or remove [count] at once when a comment
 * goes with its replies.
 */
data class CommentsCount(
    val id: String,
    val add: Boolean,
    val count: Int? = null
)
