/*
 * A single option, so every search is sent sorted by relevance.
 */
package com.garrilin.enums

/**
 * Order of search results; sent by name in the "sort" query parameter of the stories,
 * categories and hashtags searches.
 */
enum class Sort {
    RELEVANCE
}
