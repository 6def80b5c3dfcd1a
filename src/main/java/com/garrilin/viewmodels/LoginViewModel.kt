/*
 * Exposes login, social sign-in and PIN-reset outcomes to the UI as LiveData. Each public method
 * launches a coroutine in viewModelScope, calls a repository and posts the outcome to a private
 * mutable holder that a read-only property mirrors. The Google and Facebook lookups each produce a
 * User, which callers can then pass to socialLoginRegister or getAdditionalRegisterInfoConfig.
 * Pending work is cancelled when the view model is cleared.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.models.UserProfileInputForm
import com.garrilin.models.user.User
import com.garrilin.repositories.LoginRepository
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.SocialLoginRegisterRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    /**
     * Each view model gets its own LoginRepository instance.
     */
    private var loginRepository = LoginRepository()
    /**
     * Without parentheses this refers to an object, so every LoginViewModel shares the same
     * repository instance.
     */
    private var socialLoginRegisterRepository = SocialLoginRegisterRepository

    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    private val _isLoading = SingleLiveEvent<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Internal rather than private, so other code in the module can post to it directly.
     */
    internal val _additionalRegisterInfo = SingleLiveEvent<List<AdditionalRegisterScreen>>()
    val additionalRegisterInfo: LiveData<List<AdditionalRegisterScreen>> =
        _additionalRegisterInfo

    private val _facebookUser = MutableLiveData<User>()
    val facebookUser: LiveData<User> = _facebookUser

    private val _googleUser = MutableLiveData<User>()
    val googleUser: LiveData<User> = _googleUser

    private val _socialLoginRegister = MutableLiveData<LoginResult>()
    val socialLoginRegister: LiveData<LoginResult> = _socialLoginRegister

    private val _resetPinResult = MutableLiveData<Boolean>()
    val resetPinResult: LiveData<Boolean> = _resetPinResult

    fun login(loginRequest: LoginRequest) {
        // Runs on the IO dispatcher, which is why values are published with postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.IO) {
            // Loading brackets the repository call: true before it, false only after the result
            // has been posted.
            _isLoading.postValue(true)
            val loginResult = loginRepository.login(loginRequest)
            _loginResult.postValue(loginResult)
            _isLoading.postValue(false)
        }
    }

    fun getAdditionalRegisterInfoConfig(user: User) {
        viewModelScope.launch {
            // The second argument is always passed as null here.
            val additionalRegisterInfoConfig =
                RegisterRepository.getAdditionalInfoRegisterConfig(user = user, null)
            _additionalRegisterInfo.postValue(additionalRegisterInfoConfig)
        }
    }

    fun getGoogleUser(completedTask: Task<GoogleSignInAccount>) {
        viewModelScope.launch {
            val googleUser =
                socialLoginRegisterRepository.getGoogleUser(completedTask)
            _googleUser.postValue(googleUser)
        }
    }

    fun getFacebookUser(facebookAccessToken: AccessToken) {
        viewModelScope.launch {
            val facebookUser =
                socialLoginRegisterRepository.getFacebookUser(facebookAccessToken)
            _facebookUser.postValue(facebookUser)
        }
    }

    /**
     * loginType and a possibly null userProfileInputs are forwarded unchanged to the repository.
     */
    fun socialLoginRegister(
        user: User,
        loginType: String,
        userProfileInputs: UserProfileInputForm?
    ) {
        viewModelScope.launch {
            val socialLoginRegisterResponse =
                socialLoginRegisterRepository.registerLoginWithSocial(user, loginType, userProfileInputs)
            _socialLoginRegister.postValue(socialLoginRegisterResponse)
        }
    }

    fun resetPin(username: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = loginRepository.resetPin(username)
            // A successful Result posts its own Boolean, while any exception posts false, so
            // observers see false both for a failed call and for a successful call that returned
            // false.
            if (response.exceptionOrNull() == null) {
                _resetPinResult.postValue(response.getOrThrow())
            } else {
                _resetPinResult.postValue(false)
            }
        }
    }
}
