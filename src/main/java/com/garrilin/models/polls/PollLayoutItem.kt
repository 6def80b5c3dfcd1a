package com.garrilin.models.polls

/**
 * Where a poll sits in the tab layout (layout and item position), so its results can be fetched
 * separately and put back in place.
 */
data class PollLayoutItem(
    val pollId: String,
    val layoutPosition: Int,
    val itemPosition: Int,
    var poll: Poll? = null
)
