package com.garrilin.models.stories

/**
 * Ids of stories or comments whose counts or like flags are asked for in one call.
 */
data class StatsReq(
    val ids: List<String?>?
)
