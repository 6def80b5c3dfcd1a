/*
 * Bundles several VOD ids, an optional series id and one profile id.
 */
package com.garrilin.models.continue_watching

data class ContinueWatchingQueryRequest(
    val vodIds: List<String> ,
    val seriesId: String?,
    val profileId: String
)
