/*
 * Fetches the events list once per call and publishes it, or null after logging the failure.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.api.RetrofitManager
import com.garrilin.models.events.Event
import com.garrilin.utils.Logger
import kotlinx.coroutines.launch

/**
 * Loads the reseller's calendar for the events schedule.
 */
class EventsViewModel : ViewModel() {

    private val TAG = EventsViewModel::class.java.simpleName

    private val _events = MutableLiveData<List<Event>?>()
    /** Null when loading failed. */
    val events: LiveData<List<Event>?> = _events

    fun getEvents() {
        viewModelScope.launch {
            val result = RetrofitManager.getInstance().apiAuthInterface.getAllEvents()
            // This logs only when there is an exception. The post below runs either way, so
            // observers get exactly one value per call.
            result.exceptionOrNull()?.let { Logger.logError(TAG, "getEvents failed", it) }
            _events.postValue(result.getOrNull())
        }
    }
}
