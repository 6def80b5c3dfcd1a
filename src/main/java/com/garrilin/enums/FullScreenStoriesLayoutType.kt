/*
 * Four full-screen story layouts: three search kinds plus series.
 */
package com.garrilin.enums

enum class FullScreenStoriesLayoutType {
    TRENDING_SEARCH,
    CATEGORIES_SEARCH,
    HASHTAGS_SEARCH,
    SERIES
}
