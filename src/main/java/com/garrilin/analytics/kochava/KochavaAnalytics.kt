/*
 * Contract for the attribution calls: init takes the context and the app id, and the other calls
 * report a subscription, a sign-in, a registration and the push token.
 */
package com.garrilin.analytics.kochava

import android.content.Context

import com.garrilin.models.PurchaseInfo

/**
 * Attribution events the app reports. Builds that include the Kochava SDK implement it with
 * the SDK; this build does not (BuildConfig.KOCHAVA is false).
 */
interface KochavaAnalytics {
    fun init(context: Context, id: String)

    fun sendSubscribeEvent(purchaseInfo: PurchaseInfo)

    fun sendLoginEvent(username: String?)

    fun sendRegisterEvent(registerMethod: String)

    fun sendFCMToken(token: String)
}
