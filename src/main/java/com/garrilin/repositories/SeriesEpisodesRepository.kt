/*
 * Loads one page of a series' episodes, then merges watch progress into it with a second API call
 * keyed by that page's episode ids. The stories are updated in place before the response is
 * returned. getInstance hands out one shared, lazily created instance.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.ui.fragments.stories.series_tab.EPISODES_PER_PAGE
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesEpisodesRepository {

    suspend fun getEpisodesForSeries(seriesId: String, page: Int) : GetStoriesResponse? {
        return withContext(Dispatchers.IO) {
            val response = RetrofitManager.getInstance().apiAuthInterface
                .getStoriesFeed(page, EPISODES_PER_PAGE, seriesId = seriesId).getOrNull()
            // An empty or failed page yields null, so no progress query is sent with an empty id
            // list.
            if (response == null || response.content.isEmpty()) {
                return@withContext null
            }
            val vodIds: MutableList<String> = mutableListOf()
            for(content in response.content){
                vodIds.add(content.id)
            }
            val continueRequest = ContinueWatchingQueryRequest(vodIds, seriesId, UserUtil.getUserProfileId())
            val continueWatchingList = queryProgress(continueRequest)

            if (continueWatchingList != null) {
                // If the progress query fails, the page is still returned without progress.
                // Otherwise each item sets the first story with a matching id, and items for ids
                // not on the page are ignored. For example, progress for a and c on a page of a,
                // b, c leaves b unchanged.
                for (information in continueWatchingList) {
                    // Apply the progress information to each story
                    response.content.find { story -> story.id == information.vodId }
                        ?.apply { episodeLastWatchIndex = information.lastWatchedIndex }
                }
            }
            response
        }
    }


    suspend fun queryProgress(request: ContinueWatchingQueryRequest): List<VodResponseItem>? {
        return withContext(Dispatchers.IO) {
            // The flag is true for either a skip login or an auto-login user.
            val loggedInUser = PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()
            RetrofitManager.getInstance().apiAuthInterface.queryWatchProgress(request, loggedInUser).getOrNull()
        }
    }

    companion object {

        @Volatile
        private var instance: SeriesEpisodesRepository? = null

        fun getInstance(): SeriesEpisodesRepository {
            // The volatile read skips the lock once an instance is set. The second check inside
            // synchronized stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: SeriesEpisodesRepository().also { instance = it }
            }
        }
    }
}
