package com.garrilin.models.epg

import ralletec.duna.project.model.EpgDay
import ralletec.duna.project.model.EpgTimeline

/**
 * Everything the TV guide shows: programs holds one row per channel, in the order of channels.
 */
data class EpgData(
    val range: EpgRange? = null,
    val channels: ArrayList<EpgChannel>? = null,
    val programs: ArrayList<ArrayList<EpgProgram>>? = null,
    val timelines: ArrayList<EpgTimeline>? = null
)

/**
 * The time the guide opens at (epoch milliseconds) and the days it covers.
 */
data class EpgRange(
    val currentTime: Long,
    val days: List<EpgDay>? = null
)
