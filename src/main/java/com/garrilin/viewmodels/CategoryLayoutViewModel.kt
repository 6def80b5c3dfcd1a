/*
 * Loads the content items of one category and exposes them, a loading flag and an error message as
 * LiveData for the screen to observe. getContentForCategory starts a coroutine that reads the
 * language and developer-mode preferences, asks VodRepository for the category's items, and maps
 * them with TransformModelUtil.simplifyContent before posting them.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.models.content.ContentSimplified
import com.garrilin.repositories.VodRepository
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import kotlinx.coroutines.launch

class CategoryLayoutViewModel : ViewModel() {

    private val TAG: String = CategoryLayoutViewModel::class.java.simpleName

    private val _contentState = MutableLiveData<List<ContentSimplified>>()
    val contentState: LiveData<List<ContentSimplified>> = _contentState

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    /**
     * Each call launches its own coroutine. If the request returns null or throws, observers get
     * an empty list and an error. The loading flag is reset in finally on every path.
     */
    fun getContentForCategory(categoryId: String) {
        viewModelScope.launch {
            try {
                _isLoading.postValue(true)
                // Clears any message left by an earlier call before the new request starts.
                _error.postValue(null)

                val result = fetchVodsByCategoryFilter(categoryId)
                if (result != null) {
                    _contentState.postValue(result)
                } else {
                    _error.postValue("Failed to load content")
                    _contentState.postValue(emptyList())
                }
            } catch (e: Exception) {
                // The posted error is the exception's message, which can itself be null.
                _error.postValue(e.message)
                _contentState.postValue(emptyList())
            } finally {
                _isLoading.postValue(false)
            }
        }
    }

    private suspend fun fetchVodsByCategoryFilter(categoryId: String): List<ContentSimplified>? {
        val selectedLanguage = PreferencesManager.getSelectedLanguage()
        // A non-empty language preference is lowercased, so "EN" is sent as "en".
        val sl = if (selectedLanguage.isNotEmpty()) selectedLanguage.lowercase() else ""
        val developerMode = PreferencesManager.getDeveloperMode()
        val result = VodRepository.getVodsByCategoryFilter(
            categoryId = categoryId,
            resellerId = "YOUR_FOLDER_ID",
            languageCode = sl,
            developerMode = developerMode
        )
        // A failed request yields null so the caller can report an error
        return result.getOrNull()?.let { contentList ->
            TransformModelUtil.simplifyContent(contentList)
        }
    }
}
