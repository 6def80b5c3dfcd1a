/*
 * Passes the tapped EpgChannel itself, so listeners need no index lookup.
 */
package com.garrilin.interfaces.epg

import com.garrilin.models.epg.EpgChannel

/**
 * A channel logo in the TV guide was tapped.
 */
interface ChannelsListener {
    fun onChannelClick(channel: EpgChannel)
}
