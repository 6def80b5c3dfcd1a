package com.garrilin.models.stories

/**
 * Link to share a story.
 */
data class ShareResponse(
    val url: String
)
