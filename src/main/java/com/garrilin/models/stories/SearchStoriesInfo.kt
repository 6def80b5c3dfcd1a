package com.garrilin.models.stories

import com.garrilin.enums.PageDirection

/**
 * A page of searched stories and the direction it was loaded in, which decides where it is added.
 */
data class SearchStoriesInfo(
    val storiesList: List<StoryResponse>,
    val pageDirection: PageDirection?
)
