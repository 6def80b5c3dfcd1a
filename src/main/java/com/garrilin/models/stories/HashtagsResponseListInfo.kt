package com.garrilin.models.stories

/**
 * A page of hashtags search results, read like StoriesResponseListInfo.
 */
data class HashtagsResponseListInfo(
    val stories: List<HashtagsResponse>?,
    val page: Int
)
