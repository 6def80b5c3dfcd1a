package com.garrilin.models

/**
 * Outcome of registering a store purchase with the backend: services is set on success,
 * errorMessage on failure. purchaseInfo is the purchase it is about, when known.
 */
data class PurchaseResult(
    val purchaseInfo: PurchaseInfo?,
    val services: UserServices?,
    val errorMessage: String?
)
