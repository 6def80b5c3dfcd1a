/*
 * Holds descriptive text for an on-demand video. Every field is nullable and defaults to null, so
 * any omitted value simply stays null.
 */
package com.garrilin.models.content

import java.io.Serializable

data class VideoOnDemandInfo(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val longDescriptionForWeb: String? = null,
    val shortDescription1: String? = null,
    val shortDescription2: String? = null,
    val shortDescription3: String? = null,
    val shortDescription4: String? = null,
    val languageCode: String? = null,
    val originCountry: String? = null,
    val infoMessage: String? = null
) : Serializable
