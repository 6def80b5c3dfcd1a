package com.garrilin.models.content

import java.io.Serializable

/**
 * The name of a TV channel in one language. Serializable because it travels inside content.
 */
data class ChannelInfo(
    val languageCode: String? = null,
    val name: String? = null
) : Serializable
