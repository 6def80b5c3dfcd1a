package com.garrilin.models

import java.io.Serializable

/**
 * One language version of a content item's video. Serializable because it travels inside Content.
 */
data class Streams(
    val languageCode: String? = null
) : Serializable
