/*
 * Exposes a Roku login code from RokuLoginRepository as LiveData and activates a code with the
 * stored login token, publishing whether the activation succeeded.
 */
package com.garrilin.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.garrilin.models.roku_login.ActivateRokuLoginCode
import com.garrilin.repositories.RokuLoginRepository
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.launch

class RokuLoginViewModel : ViewModel() {
    /**
     * Refers to the repository object itself, so every instance of this ViewModel shares the same
     * repository state.
     */
    private var rokuLoginRepository: RokuLoginRepository = RokuLoginRepository

    /**
     * Built once from the repository's flow; getRokuLoginCode only triggers the repository and
     * publishes nothing itself.
     */
    val rokuLoginCode: LiveData<String?> = rokuLoginRepository.getLoginCode().asLiveData()

    fun getRokuLoginCode() {
        viewModelScope.launch {
            rokuLoginRepository.getRokuLoginCode()
        }
    }

    private val _isCodeActivated = MutableLiveData<Boolean?>()
    val isCodeActivated: LiveData<Boolean?> = _isCodeActivated

    fun activateRokuLoginCode(code: String, context: Context) {
        viewModelScope.launch {
            val token = PreferencesManager.getToken()
            // takeIf turns an empty token string into null, so empty and missing tokens are
            // treated alike.
            val accessToken = token?.access_token?.takeIf { it.isNotEmpty() }
            val refreshToken = token?.refresh_token?.takeIf { it.isNotEmpty() }
            val expireIn = token?.expires_in

            // If any token part is missing, false is posted without contacting the repository.
            if ( accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty() || expireIn == null) {
                _isCodeActivated.postValue(false)
                return@launch
            }

            // The refresh token comes before the access token in this constructor.
            val activateRokuLoginCode = ActivateRokuLoginCode(
                refreshToken, accessToken, expireIn,
                PreferencesManager.getDeviceId(), "android", code
            )
            val response = rokuLoginRepository.activateRokuLoginCode(activateRokuLoginCode)
            _isCodeActivated.postValue(response)
        }
    }
}
