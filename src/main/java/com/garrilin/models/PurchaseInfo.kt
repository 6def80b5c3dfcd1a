package com.garrilin.models

import com.android.billingclient.api.Purchase

/**
 * A store purchase together with the price the user saw, kept for validation and the subscribe
 * analytics event. priceAmountMicros is in millionths of the currency unit, as the store gives it.
 */
data class PurchaseInfo(
    val purchase: Purchase,
    val priceAmountMicros: Long?,
    val priceCurrencyCode: String,
    val productName: String
)
