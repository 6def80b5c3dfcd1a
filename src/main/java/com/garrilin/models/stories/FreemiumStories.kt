package com.garrilin.models.stories

/**
 * Stories a non-premium profile watched since [date] (ISO LocalDateTime); stored in preferences to
 * enforce the watch limit. ids is replaced whole when a story is added.
 */
data class FreemiumStories(
    val date: String,
    var ids: List<String>
)
