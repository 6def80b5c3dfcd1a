/*
 * Fetches one external purchase link and signals loading around the request, posting the link once
 * for the screen to open.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.api.RetrofitManager
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.ExternalLink
import com.garrilin.utils.Logger
import kotlinx.coroutines.launch

/**
 * Resolves a title's purchase link (by its name) to the shop URL the browser opens. The link is a
 * single event, so a recreated view does not open the browser again.
 */
class PurchaseLinkViewModel : ViewModel() {

    private val TAG = PurchaseLinkViewModel::class.java.simpleName

    private val _externalLinkLiveData = SingleLiveEvent<ExternalLink?>()
    val externalLinkLiveData: LiveData<ExternalLink?> = _externalLinkLiveData

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    // A failed request posts null, which the screens skip
    fun getExternalLink(vodId: String, linkName: String) {
        // This is set synchronously with value, so the method must be called on the main thread.
        // Observers see loading before the request starts.
        _isLoading.value = true
        viewModelScope.launch {
            val result = RetrofitManager.getInstance().apiAuthInterface.getExternalLink(vodId, linkName)
                .onFailure { Logger.logError(TAG, "getExternalLink", it) }
            // Loading is turned off before the link is posted, on success and failure alike, so a
            // spinner never outlives the request.
            _isLoading.postValue(false)
            _externalLinkLiveData.postValue(result.getOrNull())
        }
    }
}
