package com.garrilin.models

/**
 * Which rows of the scroll layout must be redrawn after the user picked another live channel;
 * -1 means that row needs no redraw.
 */
data class LiveChannelSelectionUpdate(
    val channelsIndex: Int,
    val playerIndex: Int
)
