package com.garrilin.service.stories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.utils.PreferencesManager

/**
 * Get the watch progress for the given stories
 * @param request: ContinueWatchingQueryRequest The request containing the vod ids, series id and user profile id
 */
internal suspend fun queryProgressRequest(request: ContinueWatchingQueryRequest) : List<VodResponseItem>? {
    // Watch progress is queried in auto-login mode for users who logged in with skip and for
    // auto-login users.
    val useAutoLogin = PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()

    val result = RetrofitManager.getInstance().apiAuthInterface.queryWatchProgress(request, useAutoLogin)

    // Failures are turned into null and are not logged here, so callers cannot tell an error apart
    // from having no progress data.
    return result.getOrNull()
}
