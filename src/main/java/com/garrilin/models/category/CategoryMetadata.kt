package com.garrilin.models.category

import java.io.Serializable

/**
 * The id and name of a category a content item belongs to, kept for the genre line and analytics.
 * Serializable because it travels inside content and player params.
 */
data class CategoryMetadata(
    val id: String?,
    val name: String?
) : Serializable
