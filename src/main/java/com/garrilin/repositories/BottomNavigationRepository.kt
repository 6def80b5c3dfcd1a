/*
 * Fetches the bottom navigation items on IO, saves each successful list to preferences, and
 * returns the Result unchanged.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.dto.BottomNavItemDTO
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state; the saved items live in PreferencesManager.
 */
object BottomNavigationRepository {
    private const val TAG = "BottomNavigationRepository"

    /**
     * Only a successful response refreshes the saved items; on failure GetBottomNavigationUseCase
     * falls back to them itself.
     */
    suspend fun getBottomNavigation(): Result<List<BottomNavItemDTO>> = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiAuthInterface.getBottomNavigation("YOUR_RESELLER_ID")
            .onSuccess { items ->
                Logger.log(TAG, "API success: received ${items.size} navigation items")
                // An empty successful list is saved as well, which replaces the items saved
                // before.
                PreferencesManager.saveBottomNavItems(items)
            }
            .onFailure { Logger.logError(TAG, "getBottomNavigation failed", it) }
    }
}
