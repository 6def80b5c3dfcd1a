package com.garrilin.models.epg

/**
 * A channel row of the TV guide: the content id to open and its logo.
 */
data class EpgChannel(
    var id: String? = null,
    var image: String? = null
)
