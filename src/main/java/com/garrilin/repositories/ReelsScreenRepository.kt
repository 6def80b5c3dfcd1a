/*
 * Loads reels screens for a reseller on the IO dispatcher from the authenticated API. Each
 * successful response is saved through PreferencesManager, and when the call fails the last saved
 * list is returned instead.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.dto.ReelsScreenDTO
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ReelsScreenRepository {
    private const val TAG = "ReelsScreenRepository"

    suspend fun getReelsScreens(resellerId: String): Result<List<ReelsScreenDTO>> = withContext(Dispatchers.IO) {
        Logger.log(TAG, "Fetching reels screens for resellerId: $resellerId")

        // The API returns a Result, so failures arrive as a held exception instead of being thrown
        // here.
        val result = RetrofitManager.getInstance().apiAuthInterface.getReelsScreens(resellerId)

        val exception = result.exceptionOrNull()
        if (exception == null) {
            val screens = result.getOrThrow()
            Logger.log(TAG, "API success: received ${screens.size} reels screens")
            // Every success overwrites the cache, even with an empty list.
            PreferencesManager.saveReelsScreens(screens)
            Result.success(screens)
        } else {
            Logger.logError(TAG, "API failed, attempting cache fallback", exception)

            val cached = PreferencesManager.getReelsScreens()
            // An empty cache counts as a miss, so the caller gets the original API exception.
            if (!cached.isNullOrEmpty()) {
                Logger.log(TAG, "Cache hit: using ${cached.size} cached screens")
                Result.success(cached)
            } else {
                Logger.logError(TAG, "Cache miss: no cached screens available", exception)
                Result.failure(exception)
            }
        }
    }
}
