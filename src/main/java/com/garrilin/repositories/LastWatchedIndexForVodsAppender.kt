package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.models.continue_watching.ContinueWatchingTabLayoutQueryRequest
import com.garrilin.models.continue_watching.TabLayoutRequestItem
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil

private const val TAG = "TabLayoutRepository"

suspend fun getLastWatchedIndexForVods(transformer: TabLayoutTransformer): TabLayoutTransformer {
    try {
        Logger.log(TAG, "getLastWatchedIndexForVods")
        // One request item per entry in vodsMap. An empty map still sends a query with an empty
        // list.
        val vodRequests = transformer.vodsMap.values.map {
            TabLayoutRequestItem(
                it.id,
                it.seriesId
            )
        }
        val query = ContinueWatchingTabLayoutQueryRequest(
            vodRequests,
            UserUtil.getUserProfileId()
        )
        // The flag is true if either getLoggedWithSkip or isAutoLoginUser is true, and it is
        // passed along with the query.
        val isLoggedUser = PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()
        val response = RetrofitManager.getInstance().apiAuthInterface.queryWatchProgressTabLayout(query, isLoggedUser).getOrNull()

        // Indexes update only on a non-empty reply. Errors are logged and the transformer is
        // returned as is.
        if (!response.isNullOrEmpty()) {
            transformer.updateLastWatchedIndexes(response)
        }
    } catch (th: Throwable) {
        Logger.logError(TAG, "getLastWatchedIndexForVods - error ", th)
    }
    return transformer
}
