/*
 * Validates an app-store purchase with the backend as background work, picking one of four API
 * calls by the "purchaseType" input. doWork reads seven required string inputs and fails at once
 * if any is missing, then sends them to a per-type method. Each method adds the saved user's zip
 * and the device time zone, calls its endpoint and passes the kotlin.Result to handleApiResult.
 * That method turns the outcome into success, failure or retry, and on success writes the returned
 * purchased reels into the cached AvailableFeatures. Exceptions thrown outside that mapping make
 * the work retry.
 */
package com.garrilin.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.garrilin.api.RetrofitManager
import com.garrilin.models.UserServices
import com.garrilin.models.subscription.AvailableFeatures
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import java.util.TimeZone

class PurchaseValidationWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    private val TAG = "PurchaseValidationWorker"

    override suspend fun doWork(): Result {
        // runAttemptCount is 0 on the first run and grows by one with each retry, so the log shows
        // how often the backoff has fired.
        Logger.log(TAG, "Starting purchase validation work, attempt: $runAttemptCount")

        // A missing key ends the work with failure, not retry, because a rerun gets the same input
        // data and would miss the same key again.
        val purchaseType = inputData.getString("purchaseType") ?: return Result.failure()
        val itemId = inputData.getString("itemId") ?: return Result.failure()
        val deviceId = inputData.getString("deviceId") ?: return Result.failure()
        val deviceType = inputData.getString("deviceType") ?: return Result.failure()
        val packageName = inputData.getString("packageName") ?: return Result.failure()
        val productId = inputData.getString("productId") ?: return Result.failure()
        val purchaseToken = inputData.getString("purchaseToken") ?: return Result.failure()

        Logger.log(TAG, "Validating purchase: type=$purchaseType, itemId=$itemId, productId=$productId")

        return try {
            // The match is exact and case-sensitive, so a type such as "VOD" reaches the else
            // branch and fails without any retry.
            when (purchaseType) {
                "package_plan" -> {
                    validatePackagePurchase(itemId, deviceId, deviceType, packageName, productId, purchaseToken)
                }
                "reels_episode" -> {
                    validateReelsEpisodePurchase(itemId, deviceId, deviceType, packageName, productId, purchaseToken)
                }
                "vod" -> {
                    validateVodPurchase(itemId, deviceId, deviceType, packageName, productId, purchaseToken)
                }
                "reels_series" -> {
                    validateReelsSeriesPurchase(itemId, deviceId, deviceType, packageName, productId, purchaseToken)
                }
                else -> {
                    Logger.log(TAG, "Unsupported purchase type: $purchaseType")
                    Result.failure()
                }
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "Purchase validation failed", e.message)
            Result.retry()
        }
    }

    private suspend fun validatePackagePurchase(
        packageId: String,
        deviceId: String,
        deviceType: String,
        packageName: String,
        productId: String,
        token: String
    ): Result {
        // Only plan purchases send the restore flag, and it is false when the input lacks it.
        val isRestore = inputData.getBoolean("restore", false)
        // The zip is sent as an empty string when there is no saved user or the user has no zip.
        // The time zone is the device's default ID, for example "Europe/Berlin".
        val response = RetrofitManager.getInstance().apiAuthInterface.inAppPurchasePlan(
            packageId,
            deviceId,
            deviceType,
            "android",
            (PreferencesManager.getUser()?.zip ?: "").toString(),
            TimeZone.getDefault().id,
            packageName,
            productId,
            token,
            isRestore
        )

        // The label only names the purchase kind in log lines.
        return handleApiResult(response, "plan")
    }

    private suspend fun validateVodPurchase(
        vodId: String,
        deviceId: String,
        deviceType: String,
        packageName: String,
        productId: String,
        token: String
    ): Result {
        // The request is the same as the plan request without the restore flag.
        val response = RetrofitManager.getInstance().apiAuthInterface.inAppPurchaseVod(
            vodId,
            deviceId,
            deviceType,
            "android",
            (PreferencesManager.getUser()?.zip ?: "").toString(),
            TimeZone.getDefault().id,
            packageName,
            productId,
            token
        )

        return handleApiResult(response, "vod")
    }

    private suspend fun validateReelsEpisodePurchase(
        reelsId: String,
        deviceId: String,
        deviceType: String,
        packageName: String,
        productId: String,
        token: String
    ): Result {
        val response = RetrofitManager.getInstance().apiAuthInterface.inAppPurchaseReelsEpisode(
            reelsId,
            deviceId,
            deviceType,
            "android",
            (PreferencesManager.getUser()?.zip ?: "").toString(),
            TimeZone.getDefault().id,
            packageName,
            productId,
            token
        )

        return handleApiResult(response, "episode")
    }

    private suspend fun validateReelsSeriesPurchase(
        reelsSeriesId: String,
        deviceId: String,
        deviceType: String,
        packageName: String,
        productId: String,
        token: String
    ): Result {
        val response = RetrofitManager.getInstance().apiAuthInterface.inAppPurchaseReelsSeries(
            reelsSeriesId,
            deviceId,
            deviceType,
            "android",
            (PreferencesManager.getUser()?.zip ?: "").toString(),
            TimeZone.getDefault().id,
            packageName,
            productId,
            token
        )

        return handleApiResult(response, "series")
    }

    /**
     * Maps the API outcome to a WorkManager result: success records the server's purchased reels,
     * a refusal by the server (an HTTP error answer) fails the work, and any other failure retries
     * under the request's backoff policy.
     */
    private fun handleApiResult(apiResult: kotlin.Result<UserServices>, purchaseTypeLabel: String): Result {
        // For example, a 400 answer raised as retrofit2.HttpException yields failure, while a
        // connection timeout, which is not an HttpException, yields retry. On success,
        // purchasedReelsSize is 0 when the response carries no list.
        return apiResult.fold(
            onSuccess = { userServices ->
                Logger.log(TAG, "Purchase validation succeeded for $purchaseTypeLabel")

                // Update purchasedReels cache after successful validation
                updatePurchasedReelsInCache(userServices.purchasedReels)

                Result.success(workDataOf(
                    "success" to true,
                    "purchasedReelsSize" to (userServices.purchasedReels?.size ?: 0)
                ))
            },
            onFailure = { exception ->
                Logger.logError(TAG, "Purchase validation failed for $purchaseTypeLabel", exception.message)
                if (exception is retrofit2.HttpException) Result.failure() else Result.retry()
            }
        )
    }

    /**
     * Update cached purchasedReels from the validation response
     */
    private fun updatePurchasedReelsInCache(purchasedReels: List<String>?) {
        // A null list leaves the cache unchanged, but an empty list replaces the cached reels with
        // an empty list.
        if (purchasedReels == null) {
            Logger.log(TAG, "No purchasedReels in response")
            return
        }

        // Cache errors are logged and not rethrown, so a validated purchase still reports success
        // even if the local write fails.
        try {
            // Without cached features a default AvailableFeatures is used, and copy keeps every
            // other field of the cached value.
            val currentFeatures = PreferencesManager.getAvailableFeatures() ?: AvailableFeatures()
            val updatedFeatures = currentFeatures.copy(purchasedReels = purchasedReels)
            PreferencesManager.setAvailableFeatures(updatedFeatures)
            Logger.log(TAG, "Updated cached purchasedReels with ${purchasedReels.size} items")
        } catch (e: Exception) {
            Logger.logError(TAG, "Failed to update cached purchasedReels", e.message)
        }
    }
}
