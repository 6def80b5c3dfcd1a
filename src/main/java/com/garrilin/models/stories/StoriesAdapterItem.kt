package com.garrilin.models.stories

import com.garrilin.models.nativeads.ReelAd

/**
 * One page of the stories pager. Ads carry a stand-in story so every page has an id; a data class
 * because the pager derives item ids from hashCode.
 */
data class StoriesAdapterItem(
    val viewType: String,
    val story: StoryResponse,
    val nativeAd: ReelAd? = null
)
