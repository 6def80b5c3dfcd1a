package com.garrilin.models.subscription

import java.io.Serializable

/**
 * A package plan's texts in one language; discountTagWeb is the ribbon text of a discounted plan.
 * Serializable because plans travel in Bundles.
 */
data class PlansInfo(
    val languageCode: String? = null,
    val name: String? = null,
    val description: String? = null,
    val discountTagWeb: String? = null
) : Serializable
