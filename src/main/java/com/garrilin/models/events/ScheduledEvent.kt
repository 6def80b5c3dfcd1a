package com.garrilin.models.events

/**
 * An event as the schedule list shows it; dates in epoch milliseconds. isFirstEventInMonth is set
 * when the list is sorted, so only the first event of each month gets the month header.
 */
data class ScheduledEvent(
    val title: String? = null,
    val description: String? = null,
    val startDate: Long = 0L,
    val endDate: Long = 0L,
    var isFirstEventInMonth: Boolean = false
)
