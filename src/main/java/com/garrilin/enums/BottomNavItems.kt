/*
 * Enumerates the nine bottom-navigation destinations as plain constants with no attached data.
 */
package com.garrilin.enums

enum class BottomNavItems {
    ITEM_HOME,
    ITEM_MY_LIBRARY,
    ITEM_DOWNLOADS,
    ITEM_STORIES,
    ITEM_CREATE_STORY,
    ITEM_NOTIFICATIONS,
    ITEM_COMMUNITY,
    ITEM_MICRO_SERIES,
    ITEM_SEARCH
}
