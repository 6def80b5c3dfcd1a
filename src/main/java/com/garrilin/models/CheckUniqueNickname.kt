/*
 * Holds a user's account flags and balances as mutable properties.
 */
package com.garrilin.models

/**
 * Boolean flags default to null, so an unset flag differs from false; the integer counters and
 * status default to zero.
 */
data class CheckUniqueNickname(

    var id: String? = null,

    var newUser: Boolean? = null,

    var tester: Boolean? = null,

    var couponCodeStatus: Int = 0,

    var balance: Int = 0,

    var balanceInsideGame: Int = 0,

    var acceptedSelfieAdsTerms: Boolean? = null,

    var acceptedInsideChatTerms: Boolean? = null,

    var acceptedInsideGameTerms: Boolean? = null,

    var allowNotifications: Boolean? = null,

    var insideChatModerator: Boolean? = null,


    )
