/*
 * Holds eleven optional string values, all defaulting to null, so an instance can be built with
 * only some of them set.
 */
package com.garrilin.models

/**
 * As a data class, instances with equal strings compare equal, and copy() can change single
 * values.
 */
data class DetailsColors(
    val id: String? = null,
    val backMenuBtnColor: String? = null,
    val detailsTitleColor: String? = null,
    val detailsBackgroundColor: String? = null,
    val detailsDescriptionColor: String? = null,
    val detailsExpandColor: String? = null,
    val detailsMetadataColor: String? = null,
    val detailsIconsActiveColor: String? = null,
    val detailsInactiveColor: String? = null,
    val detailsLockColor: String? = null,
    val progressBarColor: String? = null
)
