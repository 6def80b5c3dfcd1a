package com.garrilin.service.stories

import com.garrilin.api.RetrofitManager
import com.garrilin.enums.PageDirection
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.SeriesStoriesInfo
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil

/**
 * Load stories feed series
 * @param page: Int the page of the load
 * @param size: Int the size of the page of the load
 * @param downloadPartially: if the stories should be downloaded partially or entirely
 * @param seriesId: String the id of the series
 * @param order: the order of the episode
 * @param pageDirection: PageDirection the direction of the load
 * */
internal suspend fun storiesFeedSeriesRequest(
    page: Int,
    size: Int,
    seriesId: String,
    order: Int,
    storiesManager: StoriesManager,
    pageDirection: PageDirection,
    downloadPartially: Boolean
): Result<GetStoriesResponse> = with(storiesManager) {

    val result = RetrofitManager.getInstance().apiAuthInterface.getStoriesFeed(page, size, categoryId = null, seriesId, order, getDirection(pageDirection))

    result.onSuccess { response ->
        Logger.log(TAG, "get stories feed on Success")

        val itemSeries = if (pageDirection == PageDirection.UP){
            // Pages loaded upward are reversed so that the posted list keeps the same ordering as
            // pages loaded downward.
            response.content.reversed()
        }else{
            response.content
        }

        if(itemSeries.isEmpty()){
            val seriesStories = SeriesStoriesInfo(pageDirection, arrayListOf())
            _seriesStories.postValue(seriesStories)
        }else{
            //Load the watch progress
            val request = ContinueWatchingQueryRequest(itemSeries.map { it.id }, seriesId, UserUtil.getUserProfileId())
            // A null progress result leaves every episodeLastWatchIndex unchanged, and the page is
            // still posted.
            val watchProgressResponse = queryProgress(request)
            watchProgressResponse?.forEach { vod ->
                itemSeries.firstOrNull { it.id == vod.vodId}?.apply { episodeLastWatchIndex = vod.lastWatchedIndex }
            }

            // This is posted after progress is applied, so observers receive the watch indexes
            // along with the stories.
            val seriesStories = SeriesStoriesInfo(pageDirection, itemSeries)
            _seriesStories.postValue(seriesStories)

            val storiesDownloaded = StoriesUtil.areStoriesDownloaded(itemSeries)
            if (!storiesDownloaded) {
                prepareStoriesForDownload(itemSeries, videoQuality, downloadPartially)
            }
        }
    }

    result.onFailure {
        _seriesStories.postValue(null)
        Logger.logError(TAG, "get stories series feed on Failure ", it)
    }
    return result

}
