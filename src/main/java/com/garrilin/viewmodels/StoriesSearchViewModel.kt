/*
 * Shared state for the stories search, fed by StoriesRepository. Each search method launches a
 * coroutine, asks for one page and posts it wrapped together with its page number, so observers
 * know which page a list belongs to. The per-tab query strings are plain fields: the tabs record a
 * query when they search and read it back to request the next page. Stats are posted by the
 * repository directly into statsMutable. onCleared releases the repository.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.models.stories.CategoriesResponseListInfo
import com.garrilin.models.stories.HashtagsResponseListInfo
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoriesResponseListInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.StoriesRepository
import kotlinx.coroutines.launch

/**
 * State of the stories search, scoped to the activity so the search tabs, the results grid and
 * the full-screen pager share it. Result pages are single events: a search screen opened again
 * later must not be handed the previous search's pages.
 */
class StoriesSearchViewModel : ViewModel() {

    /**
     * There is one repository per ViewModel, released in onCleared.
     */
    private val storiesRepository = StoriesRepository()

    // A query picked from the recent searches, typed into the search box by the tab fragment
    private val searchQueryMutable = SingleLiveEvent<String>()
    val searchQuery: LiveData<String> = searchQueryMutable

    private val trendingResultsMutable = SingleLiveEvent<StoriesResponseListInfo>()
    val trendingResults: LiveData<StoriesResponseListInfo> = trendingResultsMutable

    private val categoriesResultsMutable = SingleLiveEvent<CategoriesResponseListInfo>()
    val categoriesResults: LiveData<CategoriesResponseListInfo> = categoriesResultsMutable

    private val hashtagsResultsMutable = SingleLiveEvent<HashtagsResponseListInfo>()
    val hashtagsResults: LiveData<HashtagsResponseListInfo> = hashtagsResultsMutable

    // Stories of the category or hashtag tapped in the results, shown as a grid
    private val storiesByCategoryResultsMutable = SingleLiveEvent<StoriesResponseListInfo>()
    val storiesByCategoryResults: LiveData<StoriesResponseListInfo> = storiesByCategoryResultsMutable

    private val storiesByHashtagResultsMutable = SingleLiveEvent<StoriesResponseListInfo>()
    val storiesByHashtagResults: LiveData<StoriesResponseListInfo> = storiesByHashtagResultsMutable

    private val statsMutable = SingleLiveEvent<StoriesListInfo>()
    val storyStats: LiveData<StoriesListInfo> = statsMutable

    /**
     * Plain LiveData because all three tabs observe it; each tab resets it with false once done,
     * which is posted so every tab sees true first.
     */
    private val clearPreviousSearchResultsMutable = MutableLiveData<Boolean>()
    val clearPreviousSearchResults: LiveData<Boolean> = clearPreviousSearchResultsMutable

    /**
     * The tab shown; the tabs read it to decide whether back closes their opened results.
     */
    val selectedTab = MutableLiveData<SearchStoriesLayoutType?>()

    // The story tapped in a results grid, so the full-screen pager can start on it
    var clickedStory: StoryResponse? = null

    // Last query searched per tab, used to request the next pages while scrolling
    private var currentTrendingQueryValue = ""
    /**
     * The query is exposed read-only; it is changed only through the setters below.
     */
    val currentTrendingQuery: String get() = currentTrendingQueryValue

    private var currentCategoriesQueryValue = ""
    val currentCategoriesQuery: String get() = currentCategoriesQueryValue

    private var currentHashtagsQueryValue = ""
    val currentHashtagsQuery: String get() = currentHashtagsQueryValue

    fun setSearchQuery(query: String) {
        // This is set with value, so it must be called on the main thread, and it is delivered
        // once.
        searchQueryMutable.value = query
    }

    fun setCurrentTrendingQuery(query: String) {
        // The query setters only record the query; they do not start a search.
        currentTrendingQueryValue = query
    }

    fun setCurrentCategoriesQuery(query: String) {
        currentCategoriesQueryValue = query
    }

    fun setCurrentHashtagsQuery(query: String) {
        currentHashtagsQueryValue = query
    }

    fun clearSearchResults(clear: Boolean) {
        clearPreviousSearchResultsMutable.postValue(clear)
    }

    /**
     * A failed search arrives as an empty page: "nothing found" on page 0, end of paging later.
     */
    fun getTrendingSearchResults(req: StoriesSearchRequest, page: Int) {
        viewModelScope.launch {
            val stories = storiesRepository.getStoriesSearchResults(req, page)
            // The stories are copied into a mutable list, and the page number travels with them,
            // so the observer can tell page 0 from later pages.
            trendingResultsMutable.postValue(StoriesResponseListInfo(stories.toMutableList(), page))
        }
    }

    fun getCategoriesSearchResults(req: StoriesSearchRequest, page: Int) {
        viewModelScope.launch {
            val categories = storiesRepository.getCategoriesSearchResults(req, page)
            // Categories are passed as the repository returned them, without the mutable copy made
            // for stories.
            categoriesResultsMutable.postValue(CategoriesResponseListInfo(categories, page))
        }
    }

    fun getHashtagsSearchResults(req: StoriesSearchRequest, page: Int) {
        viewModelScope.launch {
            val hashtags = storiesRepository.getHashtagsSearchResults(req, page)
            hashtagsResultsMutable.postValue(HashtagsResponseListInfo(hashtags, page))
        }
    }

    /**
     * Same request body and page size as StoriesManager's category search pages, so a grid
     * position maps onto the full-screen pager's pages (StoriesUtil.findPageInfo).
     */
    fun getStoriesByCategory(categoryId: String, page: Int) {
        viewModelScope.launch {
            val stories = storiesRepository.getStoriesSearchResults(
                StoriesSearchRequest(null, null, categoryId), page
            )
            storiesByCategoryResultsMutable.postValue(StoriesResponseListInfo(stories.toMutableList(), page))
        }
    }

    /**
     * Same request body as StoriesManager's hashtag search pages, for the same reason.
     */
    fun getStoriesByHashtag(hashtagId: String, page: Int) {
        viewModelScope.launch {
            val stories = storiesRepository.getStoriesSearchResults(
                StoriesSearchRequest(null, hashtagId, ""), page
            )
            storiesByHashtagResultsMutable.postValue(StoriesResponseListInfo(stories.toMutableList(), page))
        }
    }

    fun getStoriesStats(storyListInfo: StoriesListInfo) {
        viewModelScope.launch {
            // The repository posts the stats itself into statsMutable; nothing is posted here.
            storiesRepository.getStats(storyListInfo, statsMutable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The repository is released only after the base class has been cleared, and each
        // ViewModel releases its own repository.
        storiesRepository.onDestroy()
    }
}
