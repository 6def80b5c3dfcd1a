/*
 * Drives an avatar picker: on creation it posts a localized heading for the picker type and loads
 * the avatars for the optional filter tag. When the user picks an avatar, STANDARD mode posts the
 * URL straight away. PROMPT_TO_CONTINUE first saves the URL as the stored user's image through
 * UserRepository, then posts the URL on success or null on failure. The type and tag are fixed at
 * construction, so they must be supplied through Factory.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.garrilin.application.AppController
import com.garrilin.enums.AvatarPickerType
import com.garrilin.models.Avatars
import com.garrilin.repositories.AvatarsRepository
import com.garrilin.repositories.UserRepository
import com.garrilin.utils.PreferencesManager

import kotlinx.coroutines.launch

class AvatarPickerViewModel(val type: AvatarPickerType, val filterTag : String? = null) : ViewModel() {

    /**
     * This factory is needed because the ViewModel takes constructor arguments, and whatever class
     * is requested, it returns an AvatarPickerViewModel cast to T.
     */
    class Factory(val type: AvatarPickerType, val filterTag : String?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AvatarPickerViewModel(type , filterTag) as T
        }
    }

    private val _heading = MutableLiveData<String>()
    val heading: LiveData<String> = _heading

    private val _pickedAvatar = MutableLiveData<String>()
    val pickedAvatar: LiveData<String> = _pickedAvatar


    private val _avatars = MutableLiveData<List<Avatars>>()
    val avatars: LiveData<List<Avatars>> = _avatars

    /**
     * This runs once per instance, so the heading and avatar list are posted before any observer
     * attaches and are delivered when one subscribes.
     */
    init {
        getAvatarPickerHeading()
        loadAvatars()
    }

    private fun getAvatarPickerHeading() {
        // The when covers both picker types as an expression, so adding a type to the enum
        // requires a new branch here.
        val heading = when (type) {
            AvatarPickerType.STANDARD -> { AppController.stringsMap["choose_avatar"]}
            AvatarPickerType.PROMPT_TO_CONTINUE -> { AppController.stringsMap["choose_avatar_first"]}
        }

        _heading.postValue(heading)
    }

    /**
     * Loads the avatars matching the filter tag
     */
    private fun loadAvatars() {
        viewModelScope.launch {
            val newAvatars = AvatarsRepository.getAvatarsForTag(filterTag)
            _avatars.postValue(newAvatars)
        }
    }

    /**
     * Once an avatar is chosen,
     * if the picker is STANDARD, it assigns chosen avatar's image to the general pickedAvatar variable,
     * if the picker is PROMPT_TO_CONTINUE, it first updates the user image and
     * posts the avatar only if the update succeeded, otherwise null
     */
    fun chooseAvatar(url : String) {
        viewModelScope.launch {
            when (type) {
                AvatarPickerType.STANDARD -> {
                    _pickedAvatar.postValue(url)
                }
                AvatarPickerType.PROMPT_TO_CONTINUE -> {
                    val isSuccess = updateUserAvatar(url)
                    // Observers receive null on failure, so they must treat a null value as a
                    // rejected pick.
                    if (isSuccess) _pickedAvatar.postValue(url)
                    else _pickedAvatar.postValue(null)
                }
            }
        }
    }

    private suspend fun updateUserAvatar(url : String) : Boolean {
        val user = PreferencesManager.getUser()
        // Update user in app
        user?.image = url
        // With no stored user the function skips the repository and returns false, which makes
        // chooseAvatar post null.
        user?.let {
            val result = UserRepository.updateUser(it)
            return (result != null)
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        AvatarsRepository.clear()
    }
}
