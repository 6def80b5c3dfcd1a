/*
 * Forwards init, login, registration, subscription and FCM token calls to one KochavaAnalytics
 * instance. That instance is always a KochavaUnsupportedImpl, so what each call does depends on
 * that class.
 */
package com.garrilin.analytics.kochava

import android.content.Context

import com.garrilin.models.PurchaseInfo

object Kochava {
    const val TAG = "Kochava"

    /**
     * Built on first use, then shared by every later call on this object.
     */
    private val kochavaAnalytics: KochavaAnalytics by lazy {
        KochavaUnsupportedImpl()
    }

    fun init(context: Context, id: String) =
        kochavaAnalytics.init(context, id)

    fun sendSubscribeEvent(purchaseInfo: PurchaseInfo) =
        kochavaAnalytics.sendSubscribeEvent(purchaseInfo)

    fun sendLoginEvent(username: String?) =
        kochavaAnalytics.sendLoginEvent(username)

    fun sendRegisterEvent(registerMethod: String) =
        kochavaAnalytics.sendRegisterEvent(registerMethod)

    /**
     * This method is used to send the FCM token to Kochava
     *
     * @param token FCM token
     */
    fun sendFCMToken(token: String) =
        kochavaAnalytics.sendFCMToken(token)
}
