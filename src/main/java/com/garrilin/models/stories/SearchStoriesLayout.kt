package com.garrilin.models.stories

import com.garrilin.enums.SearchStoriesLayoutType

/**
 * A tab of the stories search; the name may be null when the strings table lacks it.
 */
data class SearchStoriesLayout(
    val name: String?,
    val type: SearchStoriesLayoutType
)
