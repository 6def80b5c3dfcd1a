package com.garrilin.models.analytics

/**
 * What analytics events report about a story (reel).
 */
data class AnalyticsStoryParams(
    val contentId: String? = null,
    val contentTitle: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    val tags: List<String>? = null
)
