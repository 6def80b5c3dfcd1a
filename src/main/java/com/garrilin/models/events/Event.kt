package com.garrilin.models.events

/**
 * An event of the reseller's calendar as the server sends it; dates in epoch milliseconds.
 */
data class Event(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val startDate: Long? = null,
    val endDate: Long? = null
)
