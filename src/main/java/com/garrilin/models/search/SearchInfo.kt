/*
 * Pairs a search type with an optional query; open alone can change after construction.
 */
package com.garrilin.models.search

import com.garrilin.enums.SearchType

data class SearchInfo(
        var open: Boolean,
        val searchType: SearchType,
        val query: String?
)
