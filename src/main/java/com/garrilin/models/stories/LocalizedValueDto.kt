package com.garrilin.models.stories

import java.io.Serializable

/**
 * One translation of a localized text or image, keyed by language code. Serializable because it
 * travels inside Serializable holders such as Topic.
 */
data class LocalizedValueDto(
    val lang: String,
    val value: String
) : Serializable
