/*
 * Shows scheduled events as rows with a title, a description, a date text, an optional month
 * header and an info button that hands the event to eventOnClick. onBindViewHolder writes the
 * start date first and then calls setPeriodEvent, which replaces that same view's text or hides
 * it, so this call order decides what the date text shows. Dates are formatted through
 * DateTimeUtil, and the month header depends on each event's precomputed isFirstEventInMonth flag.
 */
package com.garrilin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrilin.databinding.ItemEventBinding
import com.garrilin.models.events.ScheduledEvent
import com.garrilin.utils.DateTimeUtil

class EventsScheduleAdapter(var events: List<ScheduledEvent>,
                            var eventOnClick: (event: ScheduledEvent) -> Unit)
    : RecyclerView.Adapter<EventsScheduleAdapter.ViewHolder>() {




    inner class ViewHolder(val binding: ItemEventBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = events[position]

        // Empty titles and descriptions clear the text, so a recycled view does not show the
        // previous event's text.
        if (!event.title.isNullOrEmpty()) {
            holder.binding.eventTitleTv.text = event.title
        } else {
            holder.binding.eventTitleTv.text = ""
        }

        if (!event.description.isNullOrEmpty()) {
            holder.binding.eventDescriptionTv.text = event.description
        } else {
            holder.binding.eventDescriptionTv.text = ""
        }

        // setPeriodEvent runs later and replaces this text with the range, or hides the view
        // unless both dates parse.
        val startTime = DateTimeUtil.parseStartTimemd(event.startDate)

        if (!startTime.isNullOrEmpty()) {
            holder.binding.eventPeriodTv.text = startTime
        }

        setMonthHeader(event, holder)

        setPeriodEvent(event, holder)

        setInfoBtn(event, holder)

    }

    private fun setMonthHeader(event: ScheduledEvent, holder: EventsScheduleAdapter.ViewHolder) {
        // The month comes from the start date, so an event that spans two months is headed under
        // the month it starts in.
        val month = DateTimeUtil.parseStartTimeMMMM(event.startDate)

        // Every other row sets GONE, so a recycled row drops a header it showed for an earlier
        // event.
        if (event.isFirstEventInMonth && month != null) {
            holder.binding.eventMonthHeader.text = month
            holder.binding.eventMonthHeader.visibility = View.VISIBLE
        } else {
            holder.binding.eventMonthHeader.visibility = View.GONE
        }
    }

    private fun setPeriodEvent(event: ScheduledEvent, holder: EventsScheduleAdapter.ViewHolder) {
        val startTime = DateTimeUtil.parseStartTimemd(event.startDate)
        val endTime = DateTimeUtil.parseStartTimemd(event.endDate)

        if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            // Without a $ index, the 1 and 2 here are minimum widths, not positions. Arguments
            // fill in order, and only shorter strings are padded, e.g. "a" and "b" give "a -  b".
            val period = String.format("%1s - %2s",startTime, endTime)
            holder.binding.eventPeriodTv.text = period
            holder.binding.eventPeriodTv.visibility = View.VISIBLE
        } else {
            // The view is hidden here; the branch above shows it again on rebind for events that
            // do have both dates.
            holder.binding.eventPeriodTv.visibility = View.GONE
        }
    }

    private fun setInfoBtn(event: ScheduledEvent, holder: EventsScheduleAdapter.ViewHolder) {
        // Setting the listener again replaces the one a recycled button had for an earlier event.
        holder.binding.eventInfoBtn.setOnClickListener { eventOnClick.invoke(event) }
    }

    override fun getItemCount() = events.size
}
