package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil

private const val TAG = "TabLayoutRepository"

/**
 * Errors are logged and swallowed; on failure the transformer comes back unchanged.
 */
suspend fun getAndAppendWishlist(transformer: TabLayoutTransformer): TabLayoutTransformer {
    try {
        Logger.log(TAG, "getAndAppendWishlist")
        val response = RetrofitManager.getInstance().apiAuthInterface.getWishList(
            UserUtil.getUserProfileId(),
            "YOUR_APP_ID",
            transformer.wishlistCategory?.categoryImageType
        ).getOrNull()

        // A null or empty wishlist leaves the category untouched rather than clearing it.
        if (!response.isNullOrEmpty()) {
            transformer.populateWishlistCategory(response)
        }
    } catch (th: Throwable) {
        Logger.logError(TAG, "getAndAppendWishlist - error ", th)
    }
    return transformer
}
