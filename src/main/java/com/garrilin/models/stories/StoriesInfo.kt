package com.garrilin.models.stories

/**
 * A page of feed stories with its page number, so observers can tell a first page from a later one.
 */
data class StoriesInfo(
    val storiesList: List<StoryResponse>,
    val pageNumber: Int
)
