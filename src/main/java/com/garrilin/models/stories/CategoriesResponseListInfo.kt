package com.garrilin.models.stories

/**
 * A page of categories search results, read like StoriesResponseListInfo.
 */
data class CategoriesResponseListInfo(
    val stories: List<CategoriesResponse>?,
    val page: Int
)
