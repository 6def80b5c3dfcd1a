package com.garrilin.models.analytics

import java.io.Serializable

/**
 * What analytics events report about the content being played. Every field has a default so an
 * empty instance can stand in when none was passed; Serializable because it travels in Bundles and
 * inside PlayerParams.
 */
data class AnalyticsParams(
    val contentId: String? = null,
    val title: String? = null,
    val type: String? = null,
    val layoutName: String? = null,
    val categoryName: String? = null,
    val series: String? = null,
    val seriesId: String? = null,
    val season: String? = null,
    val seasonId: String? = null,
    val multiview: Boolean = false
) : Serializable
