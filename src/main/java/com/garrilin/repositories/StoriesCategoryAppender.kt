package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

private const val TAG = "TabLayoutRepository"

/**
 * Always returns the given transformer; any error is logged and never rethrown.
 */
suspend fun getAndAppendStories(transformer: TabLayoutTransformer): TabLayoutTransformer {
    try {
        Logger.log(TAG, "getAndAppendStories")
        val response = RetrofitManager.getInstance().apiAuthInterface.getCategories().getOrNull()

        // Categories are saved before populating, and only when non-empty, so an empty reply keeps
        // previously saved ones.
        if (!response.isNullOrEmpty()) {
            PreferencesManager.saveStoryCategories(response)
            transformer.populateStoriesCategory(response)
        }
    } catch (th: Throwable) {
        Logger.logError(TAG, "getAndAppendStories - error ", th)
    }
    return transformer
}
