package com.garrilin.service.stories

import com.garrilin.enums.PageDirection
import com.garrilin.utils.Logger

/**
 * Get series stories next page
 * @param isInitialPage - if the stories should be loaded starting with the page = 0 or not
 * @param seriesId - the id of the series
 * @param episodeOrder - the order of the episode
 */
internal suspend fun seriesStoriesNextPageTask(isInitialPage: Boolean, storiesManager: StoriesManager, seriesId: String, episodeOrder:Int) = with(storiesManager) {
    // An initial load resets the counter so later calls continue from page 0; otherwise the next
    // page is one past the last one requested.
    val currentPage = if (isInitialPage) {
        seriesStoriesNextPages = 0
        0
    } else {
        seriesStoriesNextPages + 1
    }

    Logger.log(TAG,"get series stories next page $currentPage")
    getStoriesFeedSeries(currentPage, 5, true, seriesId, episodeOrder, PageDirection.DOWN)
    // The counter advances only after the request returns, and it advances even when the load
    // failed, so a failed page is not retried.
    seriesStoriesNextPages = currentPage
}
