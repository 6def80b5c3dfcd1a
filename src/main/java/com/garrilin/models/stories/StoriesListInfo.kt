package com.garrilin.models.stories

import com.garrilin.enums.PageDirection

/**
 * Stories sent for stats and handed back with counts filled in; the direction travels along so
 * the pager knows whether to prepend or append them.
 */
data class StoriesListInfo(
    val storiesList: List<StoryResponse>,
    val pageDirection: PageDirection?
)
