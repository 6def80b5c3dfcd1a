package com.garrilin.models.stories

import com.garrilin.enums.PageDirection

/**
 * A page of one category's stories; the category id lets the screen check the page is still for
 * the category it shows.
 */
data class CategoryStoriesInfo(
    val storiesList: List<StoryResponse>,
    val pageNumber: Int,
    val categoryId: String,
    val pageDirection: PageDirection?
)
