/*
 * Sort state flags carried in a SeriesResponse page.
 */
package com.garrilin.models.stories

data class Sort(
        val empty: Boolean,
        val sorted: Boolean,
        val unsorted: Boolean
)
