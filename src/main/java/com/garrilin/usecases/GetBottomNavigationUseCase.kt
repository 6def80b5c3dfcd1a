/*
 * Builds the bottom navigation bar's item list from a repository Result, keeping only enabled
 * entries, sorting them by order and capping them at five before mapping each tag to a drawable.
 * When the live list fails or has no enabled entries, it reads items saved in PreferencesManager
 * and runs them through the same filter, sort, cap and mapping. If that cache is also missing or
 * has no enabled entries, it uses three built-in tabs whose titles come from
 * AppController.stringsMap.
 */
package com.garrilin.usecases

import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.dto.BottomNavItemDTO
import com.garrilin.models.bottom_navigation.BottomNavItem
import com.garrilin.repositories.BottomNavigationRepository
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

/**
 * Use case for getting and processing bottom navigation items.
 *
 * Responsibilities:
 * - Fetch DTOs via [BottomNavigationRepository]
 * - Filter disabled items
 * - Sort by order, limit to 5 items
 * - Map DTOs to [BottomNavItem] models with drawable resources
 * - Fall back to cached or default items on failure
 */
class GetBottomNavigationUseCase(
    private val repository: BottomNavigationRepository = BottomNavigationRepository
) {
    /**
     * Log tag shared by every message below, taken from the class's simple name.
     */
    private val TAG = GetBottomNavigationUseCase::class.java.simpleName

    /**
     * Get bottom navigation items.
     *
     * 1. Calls repository, which returns a [Result]
     * 2. On success: filter → sort → take(5) → prepare navigation items
     * 3. On failure or empty: returns cached or default items
     *
     * @return A list of [BottomNavItem] with proper Android drawable resources.
     */
    suspend operator fun invoke(): List<BottomNavItem> {
        // fold turns a failed Result into the cached or default list instead of rethrowing, so
        // both branches produce a List of BottomNavItem.
        return repository.getBottomNavigation().fold(
            onSuccess = { items ->
                val processed = items
                    .filter { it.enabled }
                    .sortedBy { it.order }
                    .take(5)

                Logger.log(TAG, "Processed ${processed.size} navigation items")

                // If all items disabled, return cached/default
                if (processed.isEmpty()) {
                    // Filtering runs before take(5), so disabled entries never use up one of the
                    // five slots; for example, seven enabled items with orders 1 to 7 keep only
                    // orders 1 to 5.
                    Logger.log(TAG, "All items disabled, returning cached or default items")
                    getCachedBottomNavItems()
                } else {
                    // processed is already in ascending order, and prepareItems keeps that order.
                    prepareItems(processed)
                }
            },
            onFailure = { error ->
                Logger.logError(TAG, "Repository failed, returning cached or default items", error)
                getCachedBottomNavItems()
            }
        )
    }

    /**
     * Prepare bottom nav items from DTOs by mapping tags to drawable resources.
     */
    private fun prepareItems(bottomNavItems: List<BottomNavItemDTO>): List<BottomNavItem> {
        // The result can be shorter than the input, or empty, because an entry whose tag matches
        // no branch below adds nothing.
        val result = mutableListOf<BottomNavItem>()
        // Duplicate tags are not merged, so two entries with the same tag give two items.
        for (i in bottomNavItems) {
            // "createButton" gets a null icon, and both "series" and "micros" become type "series"
            // with the shorts icon.
            when (i.tag) {
                "home" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = getHomeIcon(),
                        order = i.order
                    )
                )

                "search" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = R.drawable.ic_baseline_search_24,
                        order = i.order
                    )
                )

                "myList" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = R.drawable.list_menu_icon,
                        order = i.order
                    )
                )

                "createButton" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = null,
                        order = i.order
                    )
                )

                "reels" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = R.drawable.shorts_icon,
                        order = i.order
                    )
                )

                "community" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = R.drawable.community_icon,
                        order = i.order
                    )
                )

                "downloads" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = R.drawable.download_icon,
                        order = i.order
                    )
                )

                "notifications" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = i.tag,
                        icon = R.drawable.baseline_notifications_24,
                        order = i.order
                    )
                )

                "series", "micros" -> result.add(
                    BottomNavItem(
                        title = i.name,
                        type = "series",
                        icon = R.drawable.shorts_icon,
                        order = i.order
                    )
                )
            }
        }
        // The order follows the input list, so callers must pass entries already sorted.
        return result
    }

    /**
     * One source for the home drawable, used by both the mapped items and the defaults.
     */
    private fun getHomeIcon(): Int = R.drawable.baseline_home_24

    /**
     * Get cached bottom nav items from PreferencesManager.
     */
    fun getCachedBottomNavItems(): List<BottomNavItem> {
        // The cache may return null as well as an empty list, and both cases are handled next.
        val cachedItems = PreferencesManager.getBottomNavItems()

        // With nothing cached, the built-in defaults are the last fallback.
        if (cachedItems.isNullOrEmpty()) {
            Logger.log(TAG, "No cache found, using default items")
            return getDefaultBottomNavItems()
        }

        // This applies the same enabled filter, order sort and five-item cap as the live path, so
        // cached and live lists follow the same rules.
        val enabledCachedItems = cachedItems
            .filter { it.enabled }
            .sortedBy { it.order }
            .take(5)

        // A cache that holds only disabled items is treated as having no cache.
        if (enabledCachedItems.isEmpty()) {
            Logger.log(TAG, "All cached items disabled, using default items")
            return getDefaultBottomNavItems()
        }

        // This count is taken before tag mapping, so it can exceed the number of items actually
        // returned.
        Logger.log(TAG, "Using cached navigation items: ${enabledCachedItems.size} enabled items")

        // If we have enabled cached items from backend, use them
        return prepareItems(enabledCachedItems)
    }

    /**
     * Fallback default bottom nav items when no backend data is available.
     */
    private fun getDefaultBottomNavItems(): List<BottomNavItem> {
        // Titles come from stringsMap keys, with English literals used when a key is absent, and
        // no order argument is passed to any of the three items.
        return listOf(
            BottomNavItem(
                AppController.stringsMap["home_main_tab_title"] ?: "Home",
                "home",
                getHomeIcon()
            ),
            BottomNavItem(
                AppController.stringsMap["my_list_main_tab_title"] ?: "My List",
                "myList",
                R.drawable.list_menu_icon
            ),
            BottomNavItem(
                AppController.stringsMap["messages_main_tab_title"] ?: "Notifications",
                "notifications",
                R.drawable.baseline_notifications_24
            )
        )
    }
}
