/*
 * Implements every call of the contract as a single log line under Kochava.TAG. Code that uses the
 * interface therefore runs the same whether or not the SDK is in the build.
 */
package com.garrilin.analytics.kochava

import android.content.Context

import com.garrilin.models.PurchaseInfo
import com.garrilin.utils.Logger

/**
 * Used when the build has no Kochava SDK: events are only logged, nothing is sent.
 */
class KochavaUnsupportedImpl : KochavaAnalytics {

    override fun init(context: Context, id: String) {
        Logger.log(Kochava.TAG, "Kochava is not included in this build")
    }

    override fun sendSubscribeEvent(purchaseInfo: PurchaseInfo) {
        Logger.log(Kochava.TAG, "sendSubscribeEvent skipped")
    }

    override fun sendLoginEvent(username: String?) {
        Logger.log(Kochava.TAG, "sendLoginEvent skipped")
    }

    override fun sendRegisterEvent(registerMethod: String) {
        // Only the register method text reaches the log; the other calls leave their arguments out
        // of it.
        Logger.log(Kochava.TAG, "sendRegisterEvent skipped: $registerMethod")
    }

    override fun sendFCMToken(token: String) {
        Logger.log(Kochava.TAG, "sendFCMToken skipped")
    }
}
