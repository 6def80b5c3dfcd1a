package com.garrilin.models

import java.io.Serializable

/**
 * The programme shown in the live player row. resolvedUrl is filled once the stream address has
 * been looked up, so fullscreen playback can reuse it. Serializable because it travels inside
 * categories.
 */
data class LivePlayer(
    val program: Program,
    var resolvedUrl: String? = null
) : Serializable
