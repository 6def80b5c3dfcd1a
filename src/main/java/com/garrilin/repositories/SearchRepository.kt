/*
 * Fetches search results and search suggestions for a SearchParams from the authenticated API.
 * Each call runs on the IO dispatcher, so callers can suspend on it from the main thread.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.search.SearchParams
import com.garrilin.models.search.SearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchRepository {

    private val TAG = "SearchRepository"

    suspend fun getSearchResults(searchParams: SearchParams): List<SearchResult>? {
        return withContext(Dispatchers.IO) {
            // getOrNull turns a failed result into null instead of raising an error.
            RetrofitManager.getInstance().apiAuthInterface.getSearchResults(searchParams).getOrNull()
        }
    }

    suspend fun getSearchSuggestions(searchParams: SearchParams): List<String>? {
        return withContext(Dispatchers.IO) {
            RetrofitManager.getInstance().apiAuthInterface.getSearchSuggestions(searchParams).getOrNull()
        }
    }
}
