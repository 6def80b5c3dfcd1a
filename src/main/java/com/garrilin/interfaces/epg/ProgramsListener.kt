/*
 * Receiving the row along with the tapped programme lets a listener reach neighbouring programmes
 * without a lookup.
 */
package com.garrilin.interfaces.epg

import com.garrilin.models.epg.EpgProgram

/**
 * A programme cell in the TV guide was tapped; the channel's whole row comes along.
 */
interface ProgramsListener {
    fun onEpgProgramClick(program: EpgProgram, allPrograms: List<EpgProgram>)
}
