package com.garrilin.usecases

import com.garrilin.application.AppController
import com.garrilin.dto.ReelsScreenDTO
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.models.stories.StoriesLayout
import com.garrilin.repositories.ReelsScreenRepository
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

/**
 * Use case for getting and processing reels screen tabs.
 *
 * Responsibilities:
 * - Fetch screen DTOs via [ReelsScreenRepository]
 * - Sort by order, map tags to [StoriesLayoutType]
 * - Fall back to cached or default "For You" screen on failure
 */
class GetReelsScreensUseCase(
    private val repository: ReelsScreenRepository = ReelsScreenRepository
) {
    private val TAG = GetReelsScreensUseCase::class.java.simpleName

    /**
     * Get reels screen tabs for the given reseller ID.
     *
     * 1. Calls repository, which returns a [Result]
     * 2. On success: sort by order → map to StoriesLayout
     * 3. On empty: returns default "For You" screen
     * 4. On failure: returns cached or default "For You" screen
     *
     * @param resellerId The reseller ID for reseller-specific screen configuration.
     * @return A list of [StoriesLayout] reels screen tabs.
     */
    suspend operator fun invoke(resellerId: String): List<StoriesLayout> {
        // An empty success goes straight to the default screen without consulting the cache; only
        // a failure reads the cache.
        return repository.getReelsScreens(resellerId).fold(
            onSuccess = { screens ->
                Logger.log(TAG, "Received ${screens.size} reels screens from API")

                // If empty response, fallback to default instead of empty screen
                if (screens.isEmpty()) {
                    Logger.log(TAG, "Empty response from API, returning default FOR_YOU screen")
                    getDefaultReelsScreen()
                } else {
                    // Sorting happens before mapping, so the order of tabs follows order even
                    // after unknown tags are skipped.
                    val sorted = screens.sortedBy { it.order }
                    Logger.log(TAG, "Processed ${sorted.size} reels screens")
                    prepareScreens(sorted)
                }
            },
            onFailure = { error ->
                Logger.logError(TAG, "Repository failed, returning cached or default screens", error)
                getCachedReelsScreens()
            }
        )
    }

    /**
     * Prepare stories layout from screen DTOs by mapping tags to layout types.
     */
    private fun prepareScreens(screens: List<ReelsScreenDTO>): List<StoriesLayout> {
        val layouts = mutableListOf<StoriesLayout>()
        // Tags "all", "trending", "series" and "categories" are the only accepted values; anything
        // else is logged and dropped rather than failing the whole list.
        screens.forEach { screen ->
            val type = when (screen.tag) {
                "all" -> StoriesLayoutType.FOR_YOU
                "trending" -> StoriesLayoutType.TRENDING
                "series" -> StoriesLayoutType.SERIES
                "categories" -> StoriesLayoutType.CATEGORIES
                else -> {
                    Logger.log(TAG, "Unknown tag '${screen.tag}', skipping")
                    null
                }
            }
            type?.let { layouts.add(StoriesLayout(screen.name, it)) }
        }

        // If all tags were unknown/skipped, fallback to default instead of empty screen
        return layouts.ifEmpty {
            Logger.log(TAG, "No valid screens after processing, returning default FOR_YOU screen")
            getDefaultReelsScreen()
        }
    }

    /**
     * Get cached reels screens from PreferencesManager.
     */
    fun getCachedReelsScreens(): List<StoriesLayout> {
        val cachedScreens = PreferencesManager.getReelsScreens()

        if (cachedScreens.isNullOrEmpty()) {
            Logger.log(TAG, "No cache found, using default FOR_YOU screen")
            return getDefaultReelsScreen()
        }

        Logger.log(TAG, "Using cached reels screens: ${cachedScreens.size} screens")
        // Cached screens are not sorted here, so they keep their stored order. The ifEmpty is
        // redundant, since prepareScreens already supplies the default.
        return prepareScreens(cachedScreens)
            .ifEmpty { getDefaultReelsScreen() }
    }

    /**
     * Fallback default reels screen when no backend data is available.
     */
    private fun getDefaultReelsScreen(): List<StoriesLayout> {
        // The title may be null when stringsMap lacks "for_you", since no literal fallback is
        // given.
        return listOf(
            StoriesLayout(
                AppController.stringsMap["for_you"],
                StoriesLayoutType.FOR_YOU
            )
        )
    }
}
