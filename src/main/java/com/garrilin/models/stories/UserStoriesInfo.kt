package com.garrilin.models.stories

import com.garrilin.enums.PageDirection

/**
 * A page of one profile's stories and the direction it was loaded in.
 */
data class UserStoriesInfo(
    val storiesList: List<StoryResponse>,
    val pageDirection: PageDirection?
)
