/*
 * Fetches the extra registration screens that apply when a user switches to a given account
 * profile. It posts them to the UI through a SingleLiveEvent.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.user.User
import com.garrilin.repositories.RegisterRepository
import kotlinx.coroutines.launch

class ChooseUserProfileViewModel : ViewModel() {

    private val _additionalRegisterInfo = SingleLiveEvent<List<AdditionalRegisterScreen>>()
    val additionalRegisterInfo: LiveData<List<AdditionalRegisterScreen>> get() = _additionalRegisterInfo

    /**
     * The repository result is posted as returned. This view model keeps no loading or error state
     * of its own.
     */
    fun switchAccountProfile(user: User, profile: AccountProfile) {
        viewModelScope.launch {
            val result = RegisterRepository.getAdditionalInfoRegisterConfig(user, profile)
            _additionalRegisterInfo.postValue(result)
        }
    }
}
