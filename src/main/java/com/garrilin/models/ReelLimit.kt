package com.garrilin.models

/**
 * How many reels the user's plan lets them post (create) and watch in each period.
 */
data class ReelLimit(
    val create: Limit? = null,
    val watch: Limit? = null
) {
    /**
     * hasLimit false means the action is not limited by a count; limit is the count allowed per
     * period, period is in hours.
     */
    data class Limit(
        val hasLimit: Boolean? = null,
        val limit: Int? = null,
        val period: Int? = null
    )
}
