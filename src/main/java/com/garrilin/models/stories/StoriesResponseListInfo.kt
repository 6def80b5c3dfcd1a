package com.garrilin.models.stories

/**
 * A page of stories results; an empty page 0 means nothing was found, an empty later page means
 * the end of the results.
 */
data class StoriesResponseListInfo(
    val stories: MutableList<StoryResponse>?,
    val page: Int
)
