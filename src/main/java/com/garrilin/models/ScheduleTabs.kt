package com.garrilin.models

/**
 * One tab of the schedule screen: the visible title and the tag that picks the page shown.
 */
data class ScheduleTabs(
    val title: String,
    val tag: String
)
