/*
 * Loads the episodes of one series a page at a time, keeps each loaded page in an in-memory map
 * keyed by page index, and publishes a snapshot of that whole map, so observers see every page
 * loaded so far. initialize must run first, because each request uses the stored seriesId. The
 * first successful response sets the episode total, which getNumberOfTabs turns into a tab count.
 * refreshAllPages empties the cache and fetches the same pages again.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.SeriesEpisodesRepository
import com.garrilin.ui.fragments.stories.series_tab.EPISODES_PER_PAGE
import com.garrilin.utils.Logger
import kotlinx.coroutines.launch

class SeriesEpisodesViewModel : ViewModel() {

    private val _episodesData = MutableLiveData<Map<Int, List<StoryResponse>>>()
    val episodesData: LiveData<Map<Int, List<StoryResponse>>> = _episodesData

    private val _totalElements = MutableLiveData<Int>()
    val totalElements: LiveData<Int> = _totalElements

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    private val cachedEpisodes = mutableMapOf<Int, List<StoryResponse>>()
    private var seriesId: String = ""

    private val _dismissFragment = SingleLiveEvent<Boolean>()
    val dismissFragment: LiveData<Boolean> = _dismissFragment

    fun initialize(seriesId: String) {
        this.seriesId = seriesId
        Logger.log("SeriesEpisodesViewModel", "Initializing with seriesId: $seriesId")
        loadEpisodesForPage(0)
    }

    fun loadEpisodesForPage(page: Int) {
        if (cachedEpisodes.containsKey(page)) {
            // A cached page is republished at once, with no request and no change to the loading
            // or error state.
            _episodesData.value = cachedEpisodes.toMap()
            return
        }

        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            try {
                val pagedResponse =
                    SeriesEpisodesRepository.getInstance().getEpisodesForSeries(seriesId, page)

                if (pagedResponse != null) {
                    cachedEpisodes[page] = pagedResponse.content

                    // Only the first successful response sets the total; later pages and refreshes
                    // keep that value.
                    if (_totalElements.value == null) {
                        _totalElements.value = pagedResponse.totalElements
                    }

                    // toMap hands observers a copy, so later cache writes do not change a map they
                    // already hold.
                    _episodesData.value = cachedEpisodes.toMap()
                } else {
                    _error.value = "Failed to load episodes"
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Unknown error occurred"
            } finally {
                // Runs on both success and failure, so the loading flag is cleared either way.
                _isLoading.value = false
            }
        }
    }

    // One tab per 30 episodes
    fun getNumberOfTabs(): Int {
        val total = _totalElements.value ?: 0
        if (total == 0) return 0
        // This is ceiling division: with a page size of 30, a total of 61 gives 60 / 30 + 1 = 3
        // tabs, and a total of 60 gives 2.
        return (total - 1) / EPISODES_PER_PAGE + 1
    }

    fun dismiss() {
        _dismissFragment.value = true
    }

    fun refreshAllPages() {
        Logger.log("SeriesEpisodesViewModel", "Refreshing all loaded pages")
        // The keys are copied before clear(), because clearing empties the live key set. Each page
        // then misses the cache and starts its own request.
        val currentPages = cachedEpisodes.keys.toList()
        cachedEpisodes.clear()

        currentPages.forEach { page ->
            loadEpisodesForPage(page)
        }
    }

}
