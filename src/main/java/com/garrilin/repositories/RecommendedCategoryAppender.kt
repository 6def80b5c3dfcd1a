package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil

private const val TAG = "TabLayoutRepository"

/**
 * Errors are logged and swallowed, and the same transformer is always returned, so a failed fetch
 * leaves the recommended category exactly as it was.
 */
suspend fun getAndAppendRecommended(transformer: TabLayoutTransformer): TabLayoutTransformer {
    try {
        Logger.log(TAG, "getAndAppendRecommended")
        val response = RetrofitManager.getInstance().apiAuthInterface.getRecommended(
            UserUtil.getUserProfileId(),
            "YOUR_APP_ID",
            transformer.recommendedCategory?.categoryImageType
        ).getOrNull()

        // A null or empty list is skipped, keeping any existing content.
        if (!response.isNullOrEmpty()) {
            transformer.populateRecommendedCategory(response)
        }
    } catch (th: Throwable) {
        Logger.logError(TAG, "getAndAppendRecommended - error ", th)
    }
    return transformer
}
