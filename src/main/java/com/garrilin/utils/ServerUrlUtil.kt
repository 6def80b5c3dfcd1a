/*
 * Keeps the core and load-balancer base URLs in memory, starting from built-in defaults. Setters
 * accept a server-provided address only when it is not empty and make sure it ends in "/". The
 * getters hand out whatever was set last.
 */
package com.garrilin.utils

/**
 * Holds the backend addresses. The app starts on the default core address, asks it for the
 * server URLs (ServerRepository) and then RetrofitManager is rebuilt on the address set here.
 */
object ServerUrlUtil {
    private const val DEFAULT_BASE_URL = "https://core.backend.example/"
    private const val DEFAULT_LOADBALANCER_URL = "https://lb.backend.example/"

    /**
     * Held only in memory, so each process start begins again from the defaults until the setters
     * run.
     */
    private var currentBaseUrl = DEFAULT_BASE_URL
    private var currentLoadbalancerUrl = DEFAULT_LOADBALANCER_URL

    /** A missing address keeps the current one. */
    fun setupBaseUrl(url: String?) {
        // Null or empty input leaves the current address. An address without a final "/" gets one
        // appended.
        if (!url.isNullOrEmpty()) currentBaseUrl = withTrailingSlash(url)
    }

    fun setupLoadbalancerUrl(url: String?) {
        if (!url.isNullOrEmpty()) currentLoadbalancerUrl = withTrailingSlash(url)
    }

    fun getBaseUrl(): String = currentBaseUrl

    fun getLoadbalancerUrl(): String = currentLoadbalancerUrl

    // Retrofit only accepts a base URL that ends with "/", and relative paths resolve against it.
    private fun withTrailingSlash(url: String): String = if (url.endsWith("/")) url else "$url/"
}
