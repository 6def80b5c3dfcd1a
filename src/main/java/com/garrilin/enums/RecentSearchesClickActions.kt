/*
 * Two actions, so a single click callback can carry either choice.
 */
package com.garrilin.enums

/**
 * A recent-search row is either run again or removed from the list.
 */
enum class RecentSearchesClickActions {
    SEARCH,
    DELETE
}
