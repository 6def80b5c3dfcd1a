/*
 * Holds the state of a scrolling series view: the clicked story and the current episode list are
 * plain fields that survive while the ViewModel lives. Stats and clear-adapter requests go out
 * through one-shot events.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.StoriesRepository
import kotlinx.coroutines.launch

class SeriesScrollViewModel : ViewModel() {
    private val storiesRepository = StoriesRepository()

    private val _storyStats = SingleLiveEvent<StoriesListInfo>()
    val storyStats: LiveData<StoriesListInfo> = _storyStats

    private val _clearAdapter = SingleLiveEvent<Boolean>()
    val clearAdapter: LiveData<Boolean> = _clearAdapter

    // The story that was clicked
    private var _clickedStory: StoryResponse? = null
    /**
     * Stays null until setClickedStory is called.
     */
    val clickedStory: StoryResponse? get() = _clickedStory

    // The current list of episodes
    private var _currentEpisodes: List<StoryResponse> = emptyList()
    var currentEpisodes: List<StoryResponse>
        get() = _currentEpisodes
        set(value) {
            _currentEpisodes = value
        }

    fun getStoriesStats(storyListInfo: StoriesListInfo) {
        viewModelScope.launch {
            // The repository receives the event holder and publishes the stats itself, so this
            // call returns before any result arrives.
            storiesRepository.getStats(storyListInfo, _storyStats)
        }
    }

    fun setClickedStory(story: StoryResponse) {
        _clickedStory = story
    }

    fun clearAdapterData() {
        // postValue allows calls from any thread, and observers get the value later on the main
        // thread.
        _clearAdapter.postValue(true)
    }

}
