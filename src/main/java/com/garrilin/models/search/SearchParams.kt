package com.garrilin.models.search

/**
 * Body of a content search. keywords and parentalControls narrow the results to what the current
 * profile (kids, teens...) may see.
 */
data class SearchParams(
    val query: String?,
    val lang: String?,
    val keywords: List<String>?,
    val parentalControls: List<String>?
)
