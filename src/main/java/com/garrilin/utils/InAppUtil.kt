/*
 * Turns Play Billing response codes into their constant names so log lines read as words instead
 * of numbers.
 */
package com.garrilin.utils

import com.android.billingclient.api.BillingClient.BillingResponseCode

/**
 * Readable names for Play Billing results, for the purchase audit log.
 */
object InAppUtil {

    /**
     * The branches compare against the library's BillingResponseCode constants. Any code not
     * listed here maps to "UNKNOWN".
     */
    fun getBillingStateAsString(responseCode: Int): String = when (responseCode) {
        BillingResponseCode.OK -> "OK"
        BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        BillingResponseCode.ERROR -> "ERROR"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
        BillingResponseCode.NETWORK_ERROR -> "NETWORK_ERROR"
        else -> "UNKNOWN"
    }
}
