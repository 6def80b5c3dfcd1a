/*
 * Loads the vertical series list page by page for the Paging library through getVerticalSeries,
 * with the page number as the key.
 */
package com.garrilin.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.garrilin.api.RetrofitManager
import com.garrilin.models.stories.Series
import com.garrilin.utils.Logger

/**
 * Pages of the vertical (micro-drama) series list; pages are numbered from 0 as the server
 * counts them.
 */
class SeriesPagingSource : PagingSource<Int, Series>() {

    /**
     * Returns a Page on success and an Error on any exception, which lets the Paging library offer
     * a retry instead of crashing.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Series> {
        // The first load has no key and starts at page 0.
        val page = params.key ?: FIRST_PAGE
        return try {
            // This endpoint throws on failure instead of returning a Result.
            val response = RetrofitManager.getInstance().apiAuthInterface.getVerticalSeries(page, params.loadSize)
            // Page 0 has no previous key, and the list ends after a page the server marks last or
            // a page that comes back empty.
            LoadResult.Page(
                data = response.content,
                prevKey = if (page == FIRST_PAGE) null else page - 1,
                nextKey = if (response.last || response.content.isEmpty()) null else page + 1
            )
        } catch (e: Exception) {
            // The exception is logged here and then returned in the Error, so it reaches the pager
            // as well as the log.
            Logger.logError(TAG, "Loading series page $page failed", e)
            LoadResult.Error(e)
        }
    }

    /** After a refresh, start again at the page holding the item the user was at. */
    override fun getRefreshKey(state: PagingState<Int, Series>): Int? {
        // Example: the closest page has prevKey 2, so the refresh key is 3; for page 0, prevKey is
        // null and nextKey is 1, which gives 0.
        val anchor = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchor) ?: return null
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }

    private companion object {
        const val TAG = "SeriesPagingSource"
        const val FIRST_PAGE = 0
    }
}
