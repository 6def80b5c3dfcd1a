package com.garrilin.models.stories

/**
 * A hashtag found by the hashtags search.
 */
data class HashtagsResponse(
    val id: String,
    val name: String
)
