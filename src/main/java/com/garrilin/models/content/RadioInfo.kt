package com.garrilin.models.content

import java.io.Serializable

/**
 * The name of a radio station in one language. Serializable because it travels inside content.
 */
data class RadioInfo(
    val languageCode: String? = null,
    val name: String? = null
) : Serializable
