package com.garrilin.models.stories

/**
 * Where an item sits in the paged grid: its 1-based page and 0-based index in that page.
 */
data class PageInfo(
    val pageNumber: Int,
    val positionInPage: Int
)
