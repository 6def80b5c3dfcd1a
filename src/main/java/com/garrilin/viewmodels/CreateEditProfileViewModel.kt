/*
 * Loads the profile form's field list and validates the fields the user filled in, publishing each
 * result through LiveData for an observing screen. The Factory supplies editMode, which decides
 * whether getProfileFields asks the repository for edit or create fields. Both methods launch
 * their own coroutine in viewModelScope, so the work is cancelled with the ViewModel and the two
 * calls need no order.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.AccountProfile
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.ValidityResult
import com.garrilin.repositories.ProfileScreenRepository
import com.garrilin.repositories.RegisterRepository

import kotlinx.coroutines.launch

class CreateEditProfileViewModel(private val editMode: Boolean) : ViewModel() {

    class Factory(private val editMode: Boolean) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: this factory returns a CreateEditProfileViewModel whatever
            // modelClass is requested.
            return CreateEditProfileViewModel(editMode) as T
        }
    }

    private val _fields = MutableLiveData<List<LocalField>>()
    var fields: LiveData<List<LocalField>> = _fields

    private val _validityResults = SingleLiveEvent<ValidityResult>()
    var validityResults: LiveData<ValidityResult> = _validityResults

    fun getProfileFields(account: AccountProfile?, userId: String?) {
        viewModelScope.launch {
            // Edit fields load only when editMode is true and an account is given; a null account
            // in edit mode falls back to the create fields.
            val profileFields = if (editMode && account != null) {
                ProfileScreenRepository.getEditProfileFields(account, userId)
            } else {
                ProfileScreenRepository.getCreateProfileFields()
            }
            // postValue can be called from any thread, but several posts made before the main
            // thread runs deliver only the latest value.
            _fields.postValue(profileFields)
        }
    }


    fun validateFields(list: List<LocalField>) {
        viewModelScope.launch {
            val validityResults = RegisterRepository.validateData(list)
            _validityResults.postValue(validityResults)
        }
    }
}
