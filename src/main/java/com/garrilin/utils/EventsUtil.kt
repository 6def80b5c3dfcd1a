/*
 * Turns reseller event records into schedule entries and orders them for a month-grouped list.
 * Records without a start date are dropped. transform then sorts by start and flags the first
 * entry of each month, which the schedule uses to place its month headers.
 */
package com.garrilin.utils

import com.garrilin.models.events.Event
import com.garrilin.models.events.ScheduledEvent

import java.util.Calendar

/**
 * Prepares the reseller's calendar for the events schedule, which lists events by date under a
 * header for each month.
 */
object EventsUtil {

    /** Events without a start date can't be placed on the schedule and are left out. */
    fun convertFromDTOToEvent(events: List<Event>): List<ScheduledEvent> =
        events.mapNotNull { event ->
            val startDate = event.startDate ?: return@mapNotNull null
            // An event without an end date gets its start date as the end, so the end is never
            // null.
            ScheduledEvent(
                title = event.title,
                description = event.description,
                startDate = startDate,
                endDate = event.endDate ?: startDate
            )
        }

    /** Sorts by start date and marks the first event of each month for its header. */
    fun transform(events: List<ScheduledEvent>): List<ScheduledEvent> {
        val calendar = Calendar.getInstance()
        var previousMonth: Int? = null
        // onEach changes the ScheduledEvent objects passed in as well as returning them in sorted
        // order. An empty list gives an empty list.
        return events.sortedBy { it.startDate }.onEach { event ->
            calendar.timeInMillis = event.startDate
            // Year and month are folded into one number, so the same month in different years
            // still differ. For example, March of year Y is Y*12+2. The months are computed in the
            // device's time zone.
            val month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
            event.isFirstEventInMonth = month != previousMonth
            previousMonth = month
        }
    }
}
