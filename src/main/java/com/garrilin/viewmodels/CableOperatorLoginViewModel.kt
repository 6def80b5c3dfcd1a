/*
 * Backs a cable-operator sign-in screen: it lists providers for a country, fetches the operator
 * redirect, loads the operator user, performs the social login, checks a PIN, completes an OAuth
 * login, loads extra registration screens and requests a PIN reset. Except for setToolboxToken,
 * each public method launches a coroutine in viewModelScope, awaits one repository call, and posts
 * the outcome to a private mutable LiveData exposed read-only. Nothing here enforces the order of
 * steps; the UI sequences them by observing these LiveData values and passing data such as the
 * token back in. Because every update uses postValue, each posted value is delivered on the main
 * thread.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.LoginResult
import com.garrilin.models.Provider
import com.garrilin.models.SocialToolboxRequest
import com.garrilin.models.SocialToolboxResponse
import com.garrilin.models.ToolboxRedirectResponse
import com.garrilin.models.ToolboxUserResponse
import com.garrilin.models.user.User
import com.garrilin.repositories.LoginRepository
import com.garrilin.repositories.ProviderRepository
import com.garrilin.repositories.RegisterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CableOperatorLoginViewModel : ViewModel() {

    /**
     * Each ViewModel instance creates its own repositories, while RegisterRepository is called
     * through its type name below.
     */
    private val providerRepository = ProviderRepository()
    private val loginRepository = LoginRepository()

    private val _providers = MutableLiveData<List<Provider>>()
    val providers: LiveData<List<Provider>> = _providers

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * A null value means no current error; most calls post null first so observers can clear a
     * stale message before the new attempt finishes.
     */
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    // Toolbox redirect response
    private val _toolboxRedirect = MutableLiveData<ToolboxRedirectResponse?>()
    val toolboxRedirect: LiveData<ToolboxRedirectResponse?> = _toolboxRedirect

    // Toolbox token
    private val _toolboxToken = MutableLiveData<String>()
    val toolboxToken: LiveData<String> = _toolboxToken

    // Toolbox user data
    private val _toolboxUser = MutableLiveData<ToolboxUserResponse?>()
    val toolboxUser: LiveData<ToolboxUserResponse?> = _toolboxUser

    // Social toolbox response
    private val _socialToolboxResponse = MutableLiveData<SocialToolboxResponse?>()
    val socialToolboxResponse: LiveData<SocialToolboxResponse?> = _socialToolboxResponse

    // PIN validation result
    private val _isPinValid = MutableLiveData<Boolean>()
    val isPinValid: LiveData<Boolean> = _isPinValid

    // OAuth login result
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    /**
     * Held in a SingleLiveEvent rather than a plain MutableLiveData, but exposed with the same
     * LiveData type as the others.
     */
    private val _additionalRegisterInfo = SingleLiveEvent<List<AdditionalRegisterScreen>>()
    val additionalRegisterInfo: LiveData<List<AdditionalRegisterScreen>> = _additionalRegisterInfo

    // Reset PIN result
    private val _resetPinResult = MutableLiveData<Boolean>()
    val resetPinResult: LiveData<Boolean> = _resetPinResult

    fun getProvidersByCountry(countryCode: String) {
        viewModelScope.launch {
            _error.postValue(null)
            providerRepository.getProvidersByCountry(countryCode)
                .onSuccess { providers ->
                    _providers.postValue(providers)
                }
                .onFailure { exception ->
                    _error.postValue(exception.message)
                    // Posting an empty list on failure means the providers observer still gets a
                    // value; the message may be null if the exception carries none.
                    _providers.postValue(emptyList())
                }
        }
    }

    fun getToolboxRedirect(identityProvider: String, countryCode: String) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            _error.postValue(null)

            providerRepository.getToolboxRedirect(identityProvider, countryCode)
                .onSuccess { response ->
                    _toolboxRedirect.postValue(response)
                }
                .onFailure { exception ->
                    _error.postValue(exception.message)
                    // A null redirect, together with the error, lets observers tell failure apart
                    // from a pending request.
                    _toolboxRedirect.postValue(null)
                }
            // The operator's page (or the error) replaces the loading dialog either way.
            _isLoading.postValue(false)
        }
    }

    fun setToolboxToken(token: String) {
        // The stored token is only published here; getToolboxUser and socialToolboxLogin take the
        // token as an argument instead of reading this value.
        _toolboxToken.postValue(token)
    }

    fun getToolboxUser(token: String) {
        viewModelScope.launch {
            _error.postValue(null)

            providerRepository.getToolboxUser(token)
                .onSuccess { response ->
                    _toolboxUser.postValue(response)
                }
                .onFailure { exception ->
                    _error.postValue(exception.message)
                    // As with the redirect, a null user marks failure, and the error holds the
                    // reason.
                    _toolboxUser.postValue(null)
                }
        }
    }

    fun socialToolboxLogin(identityProvider: String, toolboxToken: String, request: SocialToolboxRequest) {
        viewModelScope.launch {
            _error.postValue(null)

            providerRepository.socialToolboxLogin(identityProvider, toolboxToken, request)
                .onSuccess { response ->
                    _socialToolboxResponse.postValue(response)
                }
                .onFailure { exception ->
                    _error.postValue(exception.message)
                    _socialToolboxResponse.postValue(null)
                }
        }
    }

    fun checkPin(pin: String, userId: String, email: String?) {
        viewModelScope.launch {
            _error.postValue(null)

            providerRepository.checkPin(pin, userId, email)
                .onSuccess { isValid ->
                    _isPinValid.postValue(isValid)
                }
                .onFailure { exception ->
                    _error.postValue(exception.message)
                    // Failure is reported as false, so isPinValid alone cannot separate a wrong
                    // PIN from a failed request; the error value distinguishes them.
                    _isPinValid.postValue(false)
                }
        }
    }

    fun loginWithOAuth(username: String, password: String, clientId: String, resellerId: String, pin: String, isNewUser: Boolean) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            _error.postValue(null)

            // This call returns a LoginResult directly rather than success or failure callbacks,
            // so it is posted as-is and the error is never set here.
            val result = providerRepository.loginWithOAuthToken(username, password, clientId, resellerId, pin, isNewUser)
            _loginResult.postValue(result)
            // Loading is cleared only after the result is posted, so an observer sees the result
            // before the dialog is dismissed.
            _isLoading.postValue(false)
        }
    }

    fun getAdditionalRegisterInfoConfig(user: User) {
        viewModelScope.launch {
            // Passes null as the second argument and posts the screens without any error handling
            // or loading state.
            val additionalRegisterInfoScreens = RegisterRepository.getAdditionalInfoRegisterConfig(user, null)
            _additionalRegisterInfo.postValue(additionalRegisterInfoScreens)
        }
    }

    fun resetPin(username: String) {
        // Unlike the other methods, this runs on Dispatchers.IO.
        viewModelScope.launch(Dispatchers.IO) {
            loginRepository.resetPin(username)
                .onSuccess { response ->
                    _resetPinResult.postValue(response)
                }
                .onFailure {
                    // A failure is posted as false with no error message, matching an unsuccessful
                    // reset response.
                    _resetPinResult.postValue(false)
                }
        }
    }
}
