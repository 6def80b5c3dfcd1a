/*
 * The tile passes the whole LiveChannel, so the owner needs no lookup to switch.
 */
package com.garrilin.interfaces

import com.garrilin.models.LiveChannel

/**
 * Lets the screen that owns the live player switch it when a channel tile is tapped.
 */
interface LiveChannelInteractor {
    fun onLiveChannelClicked(liveChannel: LiveChannel)
}
