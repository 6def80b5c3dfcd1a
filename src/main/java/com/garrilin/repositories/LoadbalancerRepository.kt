/*
 * Wraps one load-balancer request, turning a null body into a failed Result and logging every
 * failure.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.LoadbalancerResponse
import com.garrilin.utils.Logger

/**
 * Asks the load balancer which stream URL to play; ConnectivityHelper builds the full query
 * (token, device, time zone, doNotUseRedirect) so the balancer answers with JSON, not a redirect.
 */
object LoadbalancerRepository {
    private const val TAG = "LoadbalancerRepository"

    /**
     * An empty body counts as a failure, since callers need a URL to play.
     */
    suspend fun getLoadbalancerURL(url: String): Result<LoadbalancerResponse> =
        RetrofitManager.getInstance().apiAuthInterface.getLoadbalancerUrl(url)
            .mapCatching { it ?: throw IllegalStateException("Empty load balancer response for $url") }
            .onFailure { Logger.logError(TAG, "getLoadbalancerURL failed", it) }
}
