/*
 * Holds the account screen's state as LiveData for the UI to observe, with each public method
 * starting a coroutine in viewModelScope that calls a repository and posts the result. Field
 * lists, validation results, password change outcomes, the user image and user update success each
 * have a private mutable holder exposed read-only. Validation and password results go through
 * SingleLiveEvent holders, while the rest are plain MutableLiveData that keep their last value.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrilin.data.SingleLiveEvent
import com.garrilin.enums.PasswordState
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.ValidityResult
import com.garrilin.models.user.User
import com.garrilin.repositories.AccountScreenRepository
import com.garrilin.repositories.RegisterRepository
import com.garrilin.repositories.UserRepository

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class AccountViewModel : ViewModel() {

    private val _userUpdateState = MutableLiveData<Boolean>()
    val userUpdateState: LiveData<Boolean> = _userUpdateState

    private val _image = MutableLiveData<String>()
    val image: LiveData<String> = _image

    private val _fields = MutableLiveData<List<LocalField>>()
    var fields: LiveData<List<LocalField>> = _fields

    private val _validityResults = SingleLiveEvent<ValidityResult>()
    val validityResults: LiveData<ValidityResult> = _validityResults

    private val _passwordChanged = SingleLiveEvent<PasswordState>()
    var passwordChanged: LiveData<PasswordState> = _passwordChanged

    fun getAccountFields(user: User, accountId: String?) {
        // Because it is launched in viewModelScope, the repository call is cancelled if the
        // ViewModel is cleared before it returns.
        viewModelScope.launch {
            val newFields = AccountScreenRepository.getAccountFields(user, accountId)
            _fields.postValue(newFields)
        }
    }

    fun validateAccountFields(list: List<LocalField>) {
        viewModelScope.launch {
            val result = RegisterRepository.validateData(list)
            _validityResults.postValue(result)
        }
    }

    fun changePassword(oldPassword: String , newPassword : String){
        viewModelScope.launch {
            val passwordState = UserRepository.changePassword(oldPassword, newPassword)
            _passwordChanged.postValue(passwordState)
        }
    }

    fun fetchUserImage() {
        // Each call starts a new collector in viewModelScope, which runs until the ViewModel is
        // cleared.
        UserRepository.userImage
            .onEach { imageResult ->
                // Keep the current image when no new one is available
                if (!imageResult.isNullOrEmpty()) {
                    _image.postValue(imageResult!!)
                } else {
                    // Reposting the current value notifies observers again even though the image
                    // has not changed.
                    _image.postValue(_image.value)
                }
            }.launchIn(viewModelScope)
    }

    fun updateUserImage(image: String) {
        _image.postValue(image)
    }

    fun updateUser(user : User) {
        viewModelScope.launch {
            val updatedUser = UserRepository.updateUser(user)
            // This only reports whether the repository returned a user, and the updated user
            // itself is not kept.
            _userUpdateState.postValue(updatedUser != null)
        }
    }
}
