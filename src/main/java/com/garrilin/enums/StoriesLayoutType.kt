/*
 * Four story layout kinds: trending, categories, for-you and series.
 */
package com.garrilin.enums

enum class StoriesLayoutType {
    TRENDING,
    CATEGORIES,
    FOR_YOU,
    SERIES
}
