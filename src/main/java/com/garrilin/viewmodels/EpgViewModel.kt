/*
 * Runs three independent flows. getEpgData fills channelsData through fetchEpg. checkAccess asks
 * VodRepository whether a content may be opened and posts its ContentResponse. generateEPGData
 * takes a channel list and builds one EpgData off the main thread. That builder computes the list
 * of midnights once, and the day labels, timeline slots and every row's cells are all cut against
 * that same list. So each row starts at the first midnight and ends at the last, and its cells
 * line up with the timeline slots above them.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.models.ContentResponse
import com.garrilin.models.content.Content
import com.garrilin.models.epg.EpgChannel
import com.garrilin.models.epg.EpgData
import com.garrilin.models.epg.EpgProgram
import com.garrilin.models.epg.EpgRange
import com.garrilin.repositories.VodRepository
import com.garrilin.repositories.fetchEpg
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ralletec.duna.project.model.EpgDay
import ralletec.duna.project.model.EpgTimeline
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Loads the channels with their programs and lays them out as the TV guide grid: a fixed range of
 * whole days, half-hour timeline slots, and per channel a row of cells that covers the range without
 * holes (empty time becomes gap cells), cut at every midnight.
 */
class EpgViewModel : ViewModel() {

    private val channelsMutable = MutableLiveData<List<Content>>()
    /** Null when the channels could not be loaded. */
    val channelsData: LiveData<List<Content>>
        get() = channelsMutable

    private val epgMutable = MutableLiveData<EpgData>()
    val epgData: LiveData<EpgData>
        get() = epgMutable

    private val contentResponseMutable = MutableLiveData<ContentResponse?>()
    /** Null when the access check failed. */
    val contentResponse: LiveData<ContentResponse?>
        get() = contentResponseMutable

    fun getEpgData() {
        viewModelScope.launch {
            fetchEpg(channelsMutable)
        }
    }

    fun checkAccess(id: String, type: String, profileId: String?, isFromTabLayout: Boolean) {
        viewModelScope.launch {
            // A null profileId is sent as an empty string; the two trailing arguments are passed
            // as null.
            val response = VodRepository.checkVodAccess(id, type, profileId.orEmpty(), isFromTabLayout, null, null)
            contentResponseMutable.postValue(response.contentResponse)
        }
    }

    /**
     * The "horizontalPast" type starts the range two days before today, as its day strip labels
     * expect; every type shows DAYS_AHEAD days after today.
     */
    fun generateEPGData(channels: List<Content>, type: String) {
        // Dispatchers.Default because building rows for every channel is CPU work. Since this runs
        // off the main thread, results go out with postValue.
        viewModelScope.launch(Dispatchers.Default) {
            val now = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = now
            // Truncated to local midnight today in the device's time zone, then moved back two
            // days for horizontalPast.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.DAY_OF_YEAR, if (type == TYPE_HORIZONTAL_PAST) -DAYS_BEFORE_PAST else 0)

            // Midnights from the start of the first day to the end of the last; calendar days, so a
            // daylight-saving change gives a 23 or 25 hour day.
            val dayCount = (if (type == TYPE_HORIZONTAL_PAST) DAYS_BEFORE_PAST else 0) + DAYS_AHEAD + 1
            val midnights = ArrayList<Long>()
            // 0..dayCount is inclusive, so there are dayCount + 1 midnights; the extra one closes
            // the last day. Default type: dayCount = 0 + 6 + 1 = 7 days, 8 midnights.
            // horizontalPast: 2 + 6 + 1 = 9 days, 10 midnights.
            for (i in 0..dayCount) {
                midnights.add(calendar.timeInMillis)
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            // Every row is filled from start to end, so all rows are the same length in time.
            val start = midnights.first()
            val end = midnights.last()

            // Labels such as a weekday abbreviation and day number use the app's selected
            // language, not the device locale.
            val dayFormat = SimpleDateFormat("EEE d", Locale(PreferencesManager.getSelectedLanguage()))
            val days = (0 until dayCount).map { i ->
                val date = java.util.Date(midnights[i])
                // The last argument is true only for the day whose midnights enclose now; the
                // range always contains today, so exactly one day gets true.
                EpgDay(dayFormat.format(date), date, i, now >= midnights[i] && now < midnights[i + 1])
            }

            val timelines = ArrayList<EpgTimeline>()
            // Slots restart at each midnight instead of running on from start, so every day's
            // first slot sits on its midnight. A 23-hour day gets 46 slots, and a 25-hour day gets
            // 50.
            for (day in 0 until dayCount) {
                var slot = midnights[day]
                while (slot < midnights[day + 1]) {
                    timelines.add(EpgTimeline(slot))
                    slot += SLOT_MILLIS
                }
            }

            val epgChannels = ArrayList<EpgChannel>()
            val programs = ArrayList<ArrayList<EpgProgram>>()
            // Channels and rows are appended in step, so programs[i] is always the row for
            // epgChannels[i].
            channels.forEach { channel ->
                epgChannels.add(channel.convertToEpg())
                programs.add(buildRow(channel, start, end, midnights))
            }

            epgMutable.postValue(
                EpgData(EpgRange(now, days), epgChannels, programs, timelines)
            )
        }
    }

    /**
     * Programs are taken in start order; one that overlaps the previous starts where that one ends,
     * and parts outside the range are cut off. A program crossing midnight continues in a duplicate
     * cell, which keeps the programme's real times.
     */
    private fun buildRow(channel: Content, start: Long, end: Long, midnights: List<Long>): ArrayList<EpgProgram> {
        val row = ArrayList<EpgProgram>()
        var cursor = start
        channel.programs.orEmpty()
            .filter { it.startTime != null && it.endTime != null && it.endTime > it.startTime }
            .sortedBy { it.startTime }
            .forEach { program ->
                val cellStart = maxOf(program.startTime!!, cursor)
                val cellEnd = minOf(program.endTime!!, end)
                // This skips programs that end at or before cursor, start at or after end, or are
                // wholly covered by earlier cells.
                if (cellEnd <= cellStart) return@forEach
                // When cellStart equals cursor, the gap is empty and adds nothing, because
                // splitAtMidnights returns no parts for from >= to.
                addGap(row, channel.id, cursor, cellStart, midnights)
                // Every piece after the first is a continuation across midnight. Pieces shorter
                // than one 30-minute slot get showDescription false.
                splitAtMidnights(cellStart, cellEnd, midnights).forEachIndexed { index, (from, to) ->
                    row.add(
                        EpgProgram(
                            id = channel.id,
                            title = program.findTranslatedTitle(),
                            description = program.findTranslatedDescription(),
                            startTime = from,
                            endTime = to,
                            actualStartTime = program.startTime,
                            actualEndTime = program.endTime,
                            isDupl = index > 0,
                            isLive = program.isLive == true,
                            showDescription = to - from >= SLOT_MILLIS
                        )
                    )
                }
                // The cursor moves to the clipped end, so the next program can never start before
                // this cell finishes.
                cursor = cellEnd
            }
        // The trailing gap fills up to end. A channel with no usable programs therefore gets one
        // gap cell per day.
        addGap(row, channel.id, cursor, end, midnights)
        return row
    }

    /** Gaps carry the channel id too, but they cannot be clicked. */
    private fun addGap(row: ArrayList<EpgProgram>, channelId: String, from: Long, to: Long, midnights: List<Long>) {
        // Gaps are split like programs, so no cell of either kind ever crosses a midnight.
        splitAtMidnights(from, to, midnights).forEach { (gapStart, gapEnd) ->
            row.add(
                EpgProgram(
                    id = channelId,
                    startTime = gapStart,
                    endTime = gapEnd,
                    actualStartTime = gapStart,
                    actualEndTime = gapEnd,
                    isGap = true
                )
            )
        }
    }

    /**
     * Expects midnights in ascending order. It returns an empty list when from >= to.
     */
    private fun splitAtMidnights(from: Long, to: Long, midnights: List<Long>): List<Pair<Long, Long>> {
        val parts = ArrayList<Pair<Long, Long>>()
        var partStart = from
        while (partStart < to) {
            // This finds the first midnight strictly after partStart; past the last midnight, the
            // part simply runs to `to`. Example: 22:00–02:00 with a midnight at 00:00 gives
            // (22:00, 00:00) and (00:00, 02:00).
            val partEnd = minOf(to, midnights.firstOrNull { it > partStart } ?: to)
            parts.add(partStart to partEnd)
            partStart = partEnd
        }
        return parts
    }

    companion object {
        private const val TYPE_HORIZONTAL_PAST = "horizontalPast"
        /**
         * Counted in calendar days from today's midnight. dayCount, the day labels and the
         * timeline all follow a change to these values.
         */
        private const val DAYS_BEFORE_PAST = 2
        private const val DAYS_AHEAD = 6
        /** Width of one timeline slot; R.dimen.epg_timeline_interval_width is drawn for it. */
        private const val SLOT_MILLIS = 30 * 60 * 1000L
    }
}
