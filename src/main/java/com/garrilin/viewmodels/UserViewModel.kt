/*
 * Runs user, account profile, PIN reset and registration field validation work for the UI. Most
 * public methods launch a coroutine in viewModelScope, wait for a suspend repository call and post
 * its outcome to a private mutable holder; observers read the matching read-only LiveData. Both
 * PIN methods share one holder. RegisterRepository form state is wiped when this view model is
 * cleared.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AccountProfile
import com.garrilin.models.Avatars
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.ValidityResult
import com.garrilin.models.user.User
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap

class UserViewModel : ViewModel() {
    /**
     * Both point at repository objects rather than new instances, so any state they hold is shared
     * with every other user of them.
     */
    private var userRepository = UserRepository
    private var registerRepository = RegisterRepository

    private val userUpdateMutable = MutableLiveData<User>()
    /**
     * Mirrors the repository's user flow, so user changes from any source reach observers, not
     * only changes made through updateUser here.
     */
    val userUpdate = UserRepository._userFlow.asLiveData(Dispatchers.Default)

    private val userProfileMutable = MutableLiveData<Boolean>()
    val userProfile: LiveData<Boolean> = userProfileMutable

    private val avatarsMutable = MutableLiveData<List<Avatars>>()
    val avatars: LiveData<List<Avatars>> = avatarsMutable

    /**
     * forgotProfilePin and resetPinCurrentUser both post here, so an observer of pin cannot tell
     * which call produced a value.
     */
    private val resetPinMutable = SingleLiveEvent<String>()
    val pin: LiveData<String> = resetPinMutable

    private val deleteAccountMutable = MutableLiveData<Boolean>()
    val deleteAccount: LiveData<Boolean> = deleteAccountMutable

    private val _validityResults = SingleLiveEvent<ValidityResult>()
    var validityResults: LiveData<ValidityResult> = _validityResults

    fun updateUser(user: User) {
        viewModelScope.launch {
            val updated = userRepository.updateUser(user)

            userUpdateMutable.postValue(updated)
        }
    }

    fun createUpdateUserProfile(accountProfile: AccountProfile) {
        viewModelScope.launch {
            val success = userRepository.createUpdateAccountProfile(accountProfile)

            userProfileMutable.postValue(success)
        }
    }

    /**
     * Posts true only when both steps succeed; if the profile step fails, the user update is never
     * attempted and false is posted at once.
     */
    fun updateUserAndProfile(accountProfile: AccountProfile, user: User) {
        viewModelScope.launch {
            val success = userRepository.createUpdateAccountProfile(accountProfile, false)
            if (!success) {
                userProfileMutable.postValue(false)
                return@launch
            }

            val updated = userRepository.updateUser(user)

            if (updated != null) {
                userProfileMutable.postValue(true)
            } else {
                userProfileMutable.postValue(false)
            }
        }
    }

    /**
     * The mutable holder is handed to the repository instead of being posted here, so
     * deleteAccount changes only through what that call does with it.
     */
    fun deleteUserProfile(accountProfileId: String) {
        viewModelScope.launch {
            userRepository.deleteAccountProfile(accountProfileId, deleteAccountMutable)
        }
    }

    fun forgotProfilePin(accountProfileId: String) {
        viewModelScope.launch {
            val pin = userRepository.resetPinProfile(accountProfileId)

            resetPinMutable.postValue(pin)
        }
    }

    fun resetPinCurrentUser(accountProfile: AccountProfile) {
        viewModelScope.launch {
            val pin = userRepository.resetPinForCurrentProfile(accountProfile)
            resetPinMutable.postValue(pin)
        }
    }

    /**
     * The validated list is written back into the repository's registration form, which onCleared
     * later resets.
     */
    fun validateFields(list: List<LocalField>) {
        viewModelScope.launch {
            val results = registerRepository.validateData(list)
            _validityResults.postValue(results)
            registerRepository.updateRegistrationForm(results.list)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drop any registration form state held by the repository
        RegisterRepository.registerForm = HashMap()
    }
}
