package com.garrilin.models.stories

import com.garrilin.enums.StoriesLayoutType

/**
 * A tab of the reels screen; the name may be null when the strings table lacks it.
 */
data class StoriesLayout(
    val name: String?,
    val type: StoriesLayoutType
)
