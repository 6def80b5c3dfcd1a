package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.continue_watching.ContinueWatchingUpdateRequest
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContinueWatchingRepository {

    /**
     * Query user's watched progress.
     *
     * @param request Request body containing query params
     * @return List of VodResponseItem (the watch progress list), or null on failure
     */
    suspend fun queryProgress(
        request: ContinueWatchingQueryRequest
    ): List<VodResponseItem>? = withContext(Dispatchers.IO) {
        // A user who skipped login or was auto-logged in counts as logged in for this request.
        val isLoggedIn = PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()
        val api = RetrofitManager.getInstance().apiAuthInterface
        // Any failure becomes null, so callers cannot tell an error from a missing result.
        return@withContext api.queryWatchProgress(request, isLoggedIn).getOrNull()
    }

    /**
     * Update watched progress for an item.
     *
     * @param request Request body containing update data
     * @return Result wrapping List of VodResponseItem or error
     */
    suspend fun updateProgress(
        request: ContinueWatchingUpdateRequest
    ): Result<List<VodResponseItem>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val isLoggedIn = PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()
            val api = RetrofitManager.getInstance().apiAuthInterface
            val response = api.updateWatchProgress(request, isLoggedIn)
            // A non-2xx response becomes a failure carrying the HTTP code and message.
            if (response.isSuccessful) {
                val body = response.body()
                // A successful response with no body is still treated as a failure.
                if (body != null) Result.success(body)
                else Result.failure(Exception("Empty response body"))
            } else {
                Result.failure(Exception("Error ${response.code()}: ${response.message()}"))
            }
        } catch (e: Exception) {
            // Exceptions from the call are returned as a failure rather than thrown.
            Result.failure(e)
        }
    }

}
