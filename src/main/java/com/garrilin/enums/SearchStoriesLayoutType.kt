/*
 * Reordering the constants reorders the tabs, since declaration order is display order.
 */
package com.garrilin.enums

/**
 * Tabs of the stories search screen, in the order they are shown.
 */
enum class SearchStoriesLayoutType {
    TRENDING,
    CATEGORIES,
    HASHTAGS
}
