/*
 * The guide hands over ready PlayerParams, so the host needs no guide data.
 */
package com.garrilin.interfaces.epg

import com.garrilin.models.player.PlayerParams

/**
 * Host of the TV guide; starts playback of the programme the guide resolved.
 */
interface EpgFragmentInteractor {
    fun onProgramClicked(params: PlayerParams)
}
