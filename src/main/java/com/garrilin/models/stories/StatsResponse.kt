package com.garrilin.models.stories

/**
 * Counts of one story; absent counts stay null so the story keeps what it had.
 */
data class StatsResponse(
    val likes: Int? = null,
    val comments: Int? = null,
    val shares: Int? = null
)
