package com.garrilin.models

import java.io.Serializable

/**
 * Resume points handed to the player, in milliseconds. quickResumePosition comes from the content
 * itself, resumePosition from progress recorded during this session. Serializable because it
 * travels inside PlayerParams.
 */
data class ContinueWatchingInfo(
    val quickResumePosition: Long? = null,
    val resumePosition: Long? = null
) : Serializable
