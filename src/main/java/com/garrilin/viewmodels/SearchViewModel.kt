package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.models.search.SearchParams
import com.garrilin.models.search.SearchResult
import com.garrilin.repositories.SearchRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    private val searchRepository = SearchRepository()

    private val _searchResults = MutableLiveData<List<SearchResult>>()
    val searchResults: LiveData<List<SearchResult>> = _searchResults

    private val _searchSuggestions = MutableLiveData<List<String>>()
    val searchSuggestions: LiveData<List<String>> = _searchSuggestions

    /**
     * The pending suggestions: a search or newer text makes them stale (a tapped suggestion sets
     * the text and submits it at once, and late suggestions would cover the results).
     */
    private var suggestionsJob: Job? = null

    fun getSearchResults(searchParams: SearchParams) {
        suggestionsJob?.cancel()
        viewModelScope.launch {
            // Each call starts its own coroutine, so overlapping searches post in completion order
            // and the last to finish wins.
            val results = searchRepository.getSearchResults(searchParams)
            // postValue is used, so observers may see only the latest of several quick results.
            _searchResults.postValue(results)
        }
    }

    fun getSearchSuggestions(searchParams: SearchParams) {
        suggestionsJob?.cancel()
        suggestionsJob = viewModelScope.launch {
            val suggestions = searchRepository.getSearchSuggestions(searchParams)
            _searchSuggestions.postValue(suggestions)
        }
    }

}
