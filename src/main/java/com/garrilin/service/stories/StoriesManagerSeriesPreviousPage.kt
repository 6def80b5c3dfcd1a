package com.garrilin.service.stories

import com.garrilin.enums.PageDirection
import com.garrilin.utils.Logger

/**
 * Get series stories previous page
 * @param isInitialPage - if the stories should be loaded starting with the page = 0 or not
 * @param seriesId - the id of the series
 * @param episodeOrder - the order of the episode
 */
internal suspend fun seriesStoriesPreviousPageTask(isInitialPage: Boolean, storiesManager: StoriesManager, seriesId: String, episodeOrder:Int) = with(storiesManager) {
    // This counter is separate from the next-page counter, so upward and downward paging through a
    // series keep their own positions.
    val currentPage = if (isInitialPage) {
        seriesStoriesPreviousPages = 0
        0
    } else {
        seriesStoriesPreviousPages + 1
    }

    Logger.log(TAG,"get series stories previous page $currentPage")
    getStoriesFeedSeries(currentPage, 5, true, seriesId, episodeOrder, PageDirection.UP)
    // Stored after the call returns, and also after a failed load. The next non-initial call
    // therefore asks for this page plus one.
    seriesStoriesPreviousPages = currentPage
}
