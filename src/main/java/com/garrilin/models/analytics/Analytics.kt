package com.garrilin.models.analytics

import java.io.Serializable

/**
 * Analytics names the backend attaches to a content item, so events use the same titles and
 * series/season ids on every platform. Serializable because it travels inside Content.
 */
data class Analytics(
    val contentId: String? = null,
    val title: String? = null,
    val categoryName: String? = null,
    val series: String? = null,
    val seriesId: String? = null,
    val season: String? = null,
    val seasonId: String? = null
) : Serializable
