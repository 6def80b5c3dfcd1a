/*
 * Holds one vodId and a profileId; lastWatchedIndex is nullable, so it may be absent.
 */
package com.garrilin.models.continue_watching

data class ContinueWatchingUpdateRequest(
    val vodId: String,
    val lastWatchedIndex: Int?,
    val profileId: String
)
