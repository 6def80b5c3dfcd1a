package com.garrilin.models.stories

/**
 * The server only returns the new comment's id; the rest is built locally.
 */
data class NewCommentResponse(
    val id: String
)
