/*
 * Fetches the server URLs for the app from the basic API. On success it stores the core and
 * load-balancer URLs and resets the Retrofit manager, then returns the result unchanged.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.ServerUrl
import com.garrilin.utils.ServerUrlUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServerRepository {

    suspend fun getServerUrls(): Result<ServerUrl> {
        return withContext(Dispatchers.IO) {
            // Looks up the server URLs registered for this app id
            val requestResult = RetrofitManager.getInstance().apiBasicInterface.getServerUrl("YOUR_APP_ID")
            requestResult.onSuccess { serverUrl ->
                ServerUrlUtil.setupBaseUrl(serverUrl.coreApiUrl)
                ServerUrlUtil.setupLoadbalancerUrl(serverUrl.lbApiUrl)
                // The reset runs only after both URLs are stored. A failed request changes neither
                // the URLs nor the manager.
                RetrofitManager.resetManager()
            }
            requestResult
        }
    }
}
