package com.garrilin.models

/**
 * The backend addresses registered for this app: the core API and the load balancer.
 */
data class ServerUrl(
    val coreApiUrl: String? = null,
    val lbApiUrl: String? = null
)
