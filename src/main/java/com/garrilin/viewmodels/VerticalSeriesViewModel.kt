/*
 * Builds a paged stream of series from a new VerticalSeriesRepository when the view model is
 * created, and caches it in viewModelScope so collectors share loaded pages while the view model
 * lives.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.garrilin.models.stories.Series
import com.garrilin.repositories.VerticalSeriesRepository
import kotlinx.coroutines.flow.Flow

class VerticalSeriesViewModel : ViewModel() {

    val seriesFlow: Flow<PagingData<Series>> = VerticalSeriesRepository().getVerticalSeries().flow.cachedIn(viewModelScope)

}
