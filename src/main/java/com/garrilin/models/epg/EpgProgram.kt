package com.garrilin.models.epg

/**
 * A cell of the TV guide grid, times in epoch milliseconds. startTime/endTime size the cell;
 * actualStartTime/actualEndTime are when the programme really airs, which differ for a cell cut at
 * the grid's edge. Gaps fill empty time and duplicates repeat a programme split across days, so
 * neither counts as running.
 */
data class EpgProgram(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val actualStartTime: Long = 0L,
    val actualEndTime: Long = 0L,
    val isGap: Boolean = false,
    val isDupl: Boolean = false,
    val isLive: Boolean = false,
    val showDescription: Boolean = false
)
