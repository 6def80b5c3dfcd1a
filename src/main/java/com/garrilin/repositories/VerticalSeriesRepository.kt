/*
 * Builds a Paging pager of Series that loads twelve items per page, the first load included, with
 * no placeholders.
 */
package com.garrilin.repositories

import androidx.paging.Pager
import androidx.paging.PagingConfig

import com.garrilin.models.stories.Series
import com.garrilin.pagingsource.SeriesPagingSource

class VerticalSeriesRepository {
    fun getVerticalSeries(): Pager<Int, Series> {
        // Each call returns a new Pager, and the factory creates a fresh paging source whenever
        // one is needed.
        return Pager(
                config = PagingConfig(
                        pageSize = 12,
                        enablePlaceholders = false,
                        initialLoadSize = 12
                ),
                pagingSourceFactory = {
                    SeriesPagingSource()
                }
        )
    }
}
