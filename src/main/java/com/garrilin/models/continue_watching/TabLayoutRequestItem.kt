/*
 * Pairs a vodId with a nullable seriesId; as a data class it compares by value.
 */
package com.garrilin.models.continue_watching

data class TabLayoutRequestItem(
    val vodId: String,
    val seriesId: String?
)
