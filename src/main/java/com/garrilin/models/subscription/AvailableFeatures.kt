/*
 * Holds a subscription's feature flags, reel limit and purchased reels; every field is nullable
 * and defaults to null, so an instance can be built from any subset of them.
 */
package com.garrilin.models.subscription

import com.garrilin.models.ReelLimit

/**
 * Only the first five option flags are var and can be reassigned after construction; the other
 * fields are fixed once the object is built.
 */
data class AvailableFeatures(
    var insideCastOption: Boolean? = null,
    var insideChatOption: Boolean? = null,
    var insideGameOption: Boolean? = null,
    var insidePollsOption: Boolean? = null,
    var selfieAdsOption: Boolean? = null,
    val accountProfilesOption: Boolean? = null,
    val downloadOfflineOption: Boolean? = null,
    val reelLimit: ReelLimit? = null,
    val gptOption: Boolean? = null,
    val insideAdOption: Boolean? = null,
    val purchasedReels: List<String>? = null
)
