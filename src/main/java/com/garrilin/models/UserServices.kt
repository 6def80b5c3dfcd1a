/*
 * Holds a user's services, expirationMilis value and nullable per-feature flags, which stay
 * mutable; only reelLimit and gptOption lack defaults, so every caller must pass them.
 */
package com.garrilin.models

data class UserServices(
    val id: Int = 0,
    val services: List<Service>? = null,
    val expirationMilis: Long = 0,
    var insideCastOption: Boolean? = null,
    var insideChatOption: Boolean? = null,
    var insideGameOption: Boolean? = null,
    var insidePollsOption: Boolean? = null,
    var selfieAdsOption: Boolean? = null,
    var accountProfilesOption: Boolean? = null,
    var downloadOfflineOption: Boolean? = null,
    var insideAdOption: Boolean? = null,
    val reelLimit: ReelLimit?,
    val gptOption: Boolean?,
    val purchasedReels: List<String>? = null
)
