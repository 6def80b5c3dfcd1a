package com.garrilin.models

import java.io.Serializable

/**
 * The name of a series in one language. Serializable because it travels inside Content.
 */
data class SerieName(
    val languageCode: String? = null,
    val name: String? = null
) : Serializable
