/*
 * Runs account removal and profile-switch lookups in coroutines tied to the view model's lifetime,
 * posting each result to observable data for the screen. One settings repository serves the view
 * model's whole life and is shut down when it is cleared.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.ReportResult
import com.garrilin.models.user.User
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.SettingsRepository
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {

    private var settingsRepository = SettingsRepository()

    private val removedAccountMutable = SingleLiveEvent<ReportResult>()
    val removedAccount: LiveData<ReportResult> = removedAccountMutable

    private val _additionalRegisterInfo = SingleLiveEvent<List<AdditionalRegisterScreen>>()
    val additionalRegisterInfo: LiveData<List<AdditionalRegisterScreen>> = _additionalRegisterInfo

    fun removeAccount() {
        viewModelScope.launch {
            // postValue hands the repository's report to observers on the main thread, so it is
            // safe whichever thread the suspend call resumes on.
            removedAccountMutable.postValue(settingsRepository.removeMyAccount())
        }
    }

    fun switchAccountProfile(user: User, profile: AccountProfile) {
        viewModelScope.launch {
            // The register repository is called directly rather than held, so it needs no shutdown
            // in onCleared.
            _additionalRegisterInfo.postValue(RegisterRepository.getAdditionalInfoRegisterConfig(user, profile))
        }
    }

    override fun onCleared() {
        super.onCleared()
        settingsRepository.onDestroy()
    }
}
