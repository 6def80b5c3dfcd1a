/*
 * Holds vodId, seriesId, lastWatchedIndex and lastWatchedVodId, all non-null, so seriesId here
 * cannot be null as it can in the request types.
 */
package com.garrilin.models.continue_watching

data class VodResponseItem(
    val vodId: String,
    val seriesId: String,
    val lastWatchedIndex: Int,
    val lastWatchedVodId: String
)
