/*
 * Holds one subscription plan's price, limits, purchase state, feature flags and display colours
 * as a plain value with no behaviour of its own.
 */
package com.garrilin.models.subscription

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Only id and
 * expiration_date can be reassigned; changing any other field means making a copy. isForSale is
 * nullable and starts as null, while the purchase and option flags default to false. equals and
 * hashCode compare every field, including both plan-info values.
 */
data class PackagePlan(
        var id: String? = null,
        val paymentType: String? = null,
        val price: Long? = null,
        val isForSale: Boolean? = null,
        val recordingSecondsAvalable: Long? = null,
        val maxDevices: Int? = null,
        val durationInDays: Int? = null,
        val googleInAppProductId: String? = null,
        val packagePlanInfo: PlansInfo? = null,
        val packagePlanInfos: List<PlansInfo>? = null,
        val paymentOptions: List<String>? = null,
        val purchased: Boolean = false,
        val purchasedByUser: Boolean = false,
        val coupon: String? = null,
        var expiration_date: Long = 0L,
        val defaultPackage: Boolean = false,
        val insideCastOption: Boolean = false,
        val insideChatOption: Boolean = false,
        val insideGameOption: Boolean = false,
        val insidePollsOption: Boolean = false,
        val selfieAdsOption: Boolean = false,
        val accountProfilesOption: Boolean = false,
        val downloadOfflineOption: Boolean = false,
        val color: String? = null,
        val textColor: String? = null,
        val buttonColor: String? = null,
        val currency: String? = null,
        val platform: String? = null,
        val cancelingDate: Long? = null

)
