/*
 * Drives a registration screen, reading and writing the stored registration form held by
 * RegisterRepository. Incoming field lists are merged with that stored form or validated against
 * it, and the result is written back and posted to `fields`. Standard sign-up registers and then
 * either asks for mail confirmation or logs in. Google and Facebook sign-up first validate the
 * fields and post a request status, then a separate launch call performs the social
 * login-register. Each public method runs its work in `viewModelScope` and reports through
 * LiveData with `postValue`, so observers see results only after the coroutine finishes.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AccountProfile
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.models.RegisterResult
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.regster_config.ValidityResult
import com.garrilin.models.user.User
import com.garrilin.repositories.LoginRepository
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.SocialLoginRegisterRepository
import com.garrilin.repositories.UserRepository
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil

import kotlinx.coroutines.launch

class RegisterViewModel : ViewModel() {
    /**
     * The repositories are used without construction, so they are Kotlin objects shared beyond
     * this view model; LoginRepository, by contrast, is created per login.
     */
    private val registerRepository = RegisterRepository
    internal val userRepository = UserRepository
    private val socialLoginRegisterRepository = SocialLoginRegisterRepository

    /**
     * Starts false, is set false while validation runs and true afterwards, so observers can hold
     * the next button disabled during a check.
     */
    private val _nextButtonState: MutableLiveData<Boolean> = MutableLiveData(false)
    var nextButtonState: LiveData<Boolean> = _nextButtonState

    private val _validityResults: SingleLiveEvent<ValidityResult> = SingleLiveEvent()
    var validityResults: LiveData<ValidityResult> = _validityResults

    private val _loginResult: SingleLiveEvent<LoginResult> = SingleLiveEvent()
    var loginResult: LiveData<LoginResult> = _loginResult

    private val _registerResult: SingleLiveEvent<RegisterResult> = SingleLiveEvent()
    var registerResult: LiveData<RegisterResult> = _registerResult

    private val _isLoading: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var isLoading: LiveData<Boolean> = _isLoading


    private val _googleLoginRequestStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val googleLoginRequestStatus: LiveData<Boolean> = _googleLoginRequestStatus

    private val _facebookLoginRequestStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val facebookLoginRequestStatus: LiveData<Boolean> = _facebookLoginRequestStatus

    /**
     * Exposed as a Flow through asFlow, so a collector receives the latest posted list when it
     * starts collecting.
     */
    private val _fields: MutableLiveData<List<LocalField>> = MutableLiveData()
    var fields = _fields.asFlow()

    internal val _userProfile = MutableLiveData<Boolean>()
    val userProfile: LiveData<Boolean> = _userProfile

    private val _registerConfig: SingleLiveEvent<RegisterConfigResponse> = SingleLiveEvent()
    var registerConfig: LiveData<RegisterConfigResponse> = _registerConfig

    fun getRegisterConfig() {
        viewModelScope.launch {
            val registerConfigResponse = registerRepository.getLatestRegisterConfig()
            _registerConfig.postValue(registerConfigResponse)
        }
    }

    /**
     * updateFields runs synchronously inside the coroutine, and the button is enabled only after
     * the merged list is posted.
     */
    fun getFormFields(originalFields: List<LocalField>) {
        viewModelScope.launch {
            val formFields = updateFields(originalFields)
            _fields.postValue(formFields)
            _nextButtonState.postValue(true)
        }
    }

    fun checkFieldsValidity(fields: List<LocalField>) {
        viewModelScope.launch {
            // Disabled first so a second check cannot start from the button while this one awaits
            // the repository.
            _nextButtonState.postValue(false)
            //verify validity of user input
            val validityResult = registerRepository.validateData(fields)
            //update local form
            registerRepository.updateRegistrationForm(validityResult.list)
            //update fields result
            _fields.postValue(validityResult.list)
            //update validity check result
            _validityResults.postValue(validityResult)
            _nextButtonState.postValue(true)
        }
    }

    /**
     * For each original field, the stored version with the same key wins, and the merged list is
     * written back to the stored form. For example, originals [email, password] with a stored
     * email give [stored email, original password]. Order follows originalFields, and stored keys
     * not among them are left out of the result.
     */
    fun updateFields(originalFields: List<LocalField>): List<LocalField> {
        val updatedForm =registerRepository.registerForm

        val formFields = arrayListOf<LocalField>()
        //traverse original fields, preferring the stored version of each field
        originalFields.forEach { originalField ->
            val updatedField = updatedForm.get(originalField.key)
            if (updatedField != null) {
                formFields.add(updatedField)
            } else {
                formFields.add(originalField)
            }
        }
        //update local form
        registerRepository.updateRegistrationForm(formFields)

        return formFields
    }

    fun launchStandardRegistration(fields: Map<String, LocalField>) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            val registerResult = registerRepository.launchStandardRegister(fields)
            val user = registerResult.user
            // success is compared with true, so a null success takes the failure branch and the
            // raw result is posted as is.
            if (user != null && registerResult.success == true) {
                val resellerResponse = PreferencesManager.getBasicReseller()
                // A null reseller from preferences counts as no confirmation mail and falls
                // through to immediate login.
                if (resellerResponse?.sendConfirmMail == true) {
                    _isLoading.postValue(false)
                    // Marks the result so observers of registerResult can tell that a confirmation
                    // mail is pending rather than that sign-up failed.
                    registerResult.mailConfirmationNeeded = true
                    _registerResult.postValue(registerResult)
                } else {
                    // Requires a non-null username on the returned user and a "password" entry in
                    // fields, or the non-null assertions throw.
                    val username = user.username!!
                    val password = fields["password"]!!.value
                    val loginType = registerResult.loginType
                    val userProfileInputForm = RegisterUtil.createUserProfileInputs(fields)
                    val loginRequest = LoginRequest(username, password, true, loginType, userProfileInputForm)
                    val loginResult = LoginRepository().login(loginRequest)
                    // Here loading is cleared after the login result is posted, whereas the other
                    // branches clear it before posting.
                    _loginResult.postValue(loginResult)
                    _isLoading.postValue(false)
                }
            } else {
                _isLoading.postValue(false)
                _registerResult.postValue(registerResult)
            }
        }
    }

    /**
     * Only social-specific validation runs here; the status event is posted solely when all fields
     * are valid, otherwise only the re-marked fields are posted.
     */
    fun requestGoogleLogin(fields: List<LocalField>) {
        viewModelScope.launch {
            //verify validity of user input
            val validityResult = registerRepository.validateDataSocials(fields)
            //update local form
            registerRepository.updateRegistrationForm(
                validityResult.list
            )
            //update fields result
            _fields.postValue(validityResult.list)
            if (validityResult.areValid) {
                _googleLoginRequestStatus.postValue(true)
            }
        }
    }

    /**
     * Performs no validation of its own and relies on the fields already passed through
     * requestGoogleLogin.
     */
    fun launchGoogleLogin(account: GoogleSignInAccount, fields: Map<String, LocalField>) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            val loginResult = socialLoginRegisterRepository.launchGoogleLoginRegister(account, fields)
            _isLoading.postValue(false)
            _loginResult.postValue(loginResult)
        }
    }

    /**
     * Same flow as requestGoogleLogin, but it signals the Facebook status event.
     */
    fun requestFacebookLogin(fields: List<LocalField>) {
        viewModelScope.launch {
            //verify validity of user input
            val validityResult = registerRepository.validateDataSocials(fields)
            //update local form
            registerRepository.updateRegistrationForm(
                validityResult.list
            )
            //update fields result
            _fields.postValue(validityResult.list)
            if (validityResult.areValid) {
                _facebookLoginRequestStatus.postValue(true)
            }
        }
    }

    /**
     * Like launchGoogleLogin, this performs no validation and posts loading false before the login
     * result.
     */
    fun launchFacebookLogin(facebookAccessToken: AccessToken, fields: Map<String, LocalField>) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            val loginResult = socialLoginRegisterRepository.launchFacebookLoginRegister(facebookAccessToken, fields)
            _isLoading.postValue(false)
            _loginResult.postValue(loginResult)
        }
    }

    fun updateUserAndProfile(accountProfile: AccountProfile?, user: User) {
        viewModelScope.launch {

            // A null profile skips the profile step and counts as success, so only the user update
            // decides the outcome.
            val displayNameUpdated = if (accountProfile == null)
                true
            else
                userRepository.createUpdateAccountProfile(accountProfile, false)
            if (!displayNameUpdated) {
                _userProfile.postValue(false)
            } else {
                // The user is updated only after the profile step succeeds, and a null response is
                // reported as false.
                val userUpdatedResponse = userRepository.updateUser(user)
                if (userUpdatedResponse != null) {
                    _userProfile.postValue(true)
                } else {
                    _userProfile.postValue(false)
                }
            }
        }
    }
}
