/*
 * Five story screens: trending, categories, for-you, search and series.
 */
package com.garrilin.enums

enum class StoriesScrollScreen {
    TRENDING,
    CATEGORIES,
    FOR_YOU,
    SEARCH,
    SERIES
}
