/*
 * Wraps three authenticated backend calls of the purchase flow. Each runs on IO and logs its own
 * failure. logInappEvent returns the Result and getPackagePlanInfo returns a nullable plan.
 * inAppPurchasePlan folds success and failure into one PurchaseResult that always carries the
 * original purchaseInfo, so the caller has the same Play purchase in hand on either outcome.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.PurchaseInfo
import com.garrilin.models.PurchaseResult
import com.garrilin.models.subscription.PackagePlan
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.TimeZone

/**
 * Server side of store purchases: the audit trail of each billing step, the plan that sells a
 * VOD, and registering a plan bought (or restored) in Play so the server grants it.
 */
class BuyRepository {

    private val TAG = "BuyRepository"

    /** Audit entries are best effort: a failure is only logged, the purchase goes on. */
    suspend fun logInappEvent(step: String, planId: String, log: String): Result<Any> = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiAuthInterface.logInApp(step, planId, log).onFailure {
            Logger.logError(TAG, "logInappEvent $step failed", it.message)
        }
    }

    /** null when the server names no plan for this VOD or the request fails. */
    suspend fun getPackagePlanInfo(vodId: String): PackagePlan? = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiAuthInterface.getPackagePlanForVod(vodId).onFailure {
            Logger.logError(TAG, "getPackagePlanInfo $vodId failed", it.message)
        }.getOrNull()
    }

    /**
     * The server checks the Play purchase token and grants the plan; the granted services come
     * back in the result, or the error message when it refuses.
     */
    suspend fun inAppPurchasePlan(
        purchaseInfo: PurchaseInfo,
        itemId: String,
        deviceId: String,
        deviceType: String,
        packageName: String,
        googleProductId: String,
        restore: Boolean
    ): PurchaseResult = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiAuthInterface.inAppPurchasePlan(
            itemId,
            deviceId,
            deviceType,
            "android",
            (PreferencesManager.getUser()?.zip ?: "").toString(),
            TimeZone.getDefault().id,
            packageName,
            googleProductId,
            purchaseInfo.purchase.purchaseToken,
            restore
        ).fold(
            onSuccess = { PurchaseResult(purchaseInfo, it, null) },
            onFailure = {
                Logger.logError(TAG, "inAppPurchasePlan $googleProductId failed", it.message)
                PurchaseResult(purchaseInfo, null, it.message)
            }
        )
    }
}
