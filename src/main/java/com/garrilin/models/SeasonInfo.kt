/*
 * Describes a season with its ordering, visibility flags, series link and nested categories; every
 * field has a default, so a partly filled record can still be built.
 */
package com.garrilin.models

import com.garrilin.models.category.CategoryInfo
import java.io.Serializable

/**
 * Java serialization of a season with a non-null categoryInfos list also needs each CategoryInfo
 * in it to be serializable.
 */
data class SeasonInfo(
    val id: String? = null,
    val type: String? = null,
    val order: Int = 0,
    val isFavourite: Boolean = false,
    val showOnWeb: Boolean = false,
    val showOnRoku: Boolean = false,
    val isActive: Boolean = false,
    val isPlayerCategory: Boolean = false,
    val detailsPageSortField: String? = null,
    val categoryInfos: List<CategoryInfo>? = null,
    val seriesId: String? = null,
    val externalId: String? = null
) : Serializable
