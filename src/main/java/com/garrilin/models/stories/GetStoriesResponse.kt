package com.garrilin.models.stories

/**
 * One page of stories; totalElements is the count over all pages, numberOfElements the count on
 * this page, which together tell when paging is done.
 */
data class GetStoriesResponse(
    val content: List<StoryResponse>,
    val totalElements: Int,
    val numberOfElements: Int
)
