/*
 * Pairs a list of stories with a PageDirection value.
 */
package com.garrilin.models.stories

import com.garrilin.enums.PageDirection

data class SeriesStoriesInfo(
        val pageDirection: PageDirection,
        val storiesList: List<StoryResponse>
)
