/*
 * Groups TabLayoutRequestItem entries, each a vodId with an optional seriesId, under one profile
 * id.
 */
package com.garrilin.models.continue_watching

data class ContinueWatchingTabLayoutQueryRequest(
    val contentIds: List<TabLayoutRequestItem>,
    val profileId: String
)
