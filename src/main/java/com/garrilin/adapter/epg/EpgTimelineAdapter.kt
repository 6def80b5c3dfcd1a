/*
 * Draws the EPG time ruler. GenericTimelineAdapter gets the slot list, setViewHolder makes each
 * cell one interval wide, and onBindData writes the slot's time as hours and minutes.
 */
package com.garrilin.adapter.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import ralletec.duna.project.adapter.GenericTimelineAdapter
import ralletec.duna.project.model.EpgTimeline
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time labels above the EPG grid, one per slot; every slot has the fixed interval width, which
 * matches the width of the slot's duration in the grid.
 */
class EpgTimelineAdapter(
    private val timelines: ArrayList<EpgTimeline>
) : GenericTimelineAdapter<EpgTimeline>(timelines) {

    /**
     * Uses the 24-hour clock in the device time zone, and Locale.US keeps the digits ASCII. For
     * example, a slot at 13:05 local time shows 13:05.
     */
    private val format = SimpleDateFormat("HH:mm", Locale.US)

    override fun setViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.epg_timeline_item, parent, false)
        // Replaces whatever width the layout file sets, so every cell is exactly one interval
        // wide, however the item layout is sized.
        view.layoutParams.width = parent.resources.getDimensionPixelSize(R.dimen.epg_timeline_interval_width)
        return ViewHolder(view)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).time.text = format.format(Date(timelines[position].timeInstance))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.epg_timeline_tv)
    }
}
