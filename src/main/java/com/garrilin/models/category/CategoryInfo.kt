package com.garrilin.models.category

import java.io.Serializable

/**
 * The name of a category in one language. Serializable because it travels inside categories.
 */
data class CategoryInfo(
    val name: String? = null,
    val languageCode: String? = null
) : Serializable
