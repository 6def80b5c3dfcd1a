package com.garrilin.ui.activity

import com.garrilin.utils.Logger
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.setupBottomNavigation() {
    // A newer config cancels unfinished handling of the previous one.
    mainViewModel.bottomNavigationConfig.collectLatest { items ->
        Logger.log(TAG, "Bottom navigation config received: ${items.size} items")
        // Only the first five items are kept.
        bottomNavItems = items.take(5).toMutableList()

        checkAndSetupScreen()

        getStoriesNextPage()
    }
}
