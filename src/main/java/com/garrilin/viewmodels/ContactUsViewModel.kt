/*
 * Sends a customer-service message built from email, name and message text through
 * ContactUsRepository, and reports the outcome to the UI as a Boolean.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.repositories.ContactUsRepository
import kotlinx.coroutines.launch

class ContactUsViewModel : ViewModel() {

    private val _submitResult = SingleLiveEvent<Boolean>()
    val submitResult: LiveData<Boolean> get() = _submitResult

    /**
     * The Boolean is posted as returned. The fields are not checked here, so they reach the
     * repository unchanged.
     */
    fun sendCustomerService(email: String, name: String, message: String) {
        viewModelScope.launch {
            val result = ContactUsRepository.sendCustomerService(
                email,
                name,
                message
            )
            _submitResult.postValue(result)
        }
    }
}
