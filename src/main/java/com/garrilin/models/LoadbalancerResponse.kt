/*
 * Holds an optional URL and an IP-filter flag that defaults to false.
 */
package com.garrilin.models

data class LoadbalancerResponse(var url: String? = null, var ipFilterActive: Boolean = false)
