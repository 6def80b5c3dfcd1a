/*
 * Builds a partial User holding only the new e-mail, sends it through UserRepository and exposes
 * the saved user to the screen.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.models.user.User
import com.garrilin.repositories.UserRepository
import kotlinx.coroutines.launch

/**
 * Adds an e-mail address to an account that was created without one.
 */
class CreateAccountMailViewModel : ViewModel() {

    /** The user as the backend saved it, or null when the update failed. */
    private val _updatedUser = MutableLiveData<User?>()
    val updatedUser: LiveData<User?> = _updatedUser

    /**
     * Sends a user carrying only the email in additionalInfoArrayList, then posts the result to
     * updatedUser.
     */
    fun updateUserEmail(email: String) {
        viewModelScope.launch {
            // Every other User field keeps its constructor default; only the e-mail list is
            // filled.
            val updateUser = User(
                additionalInfoArrayList = arrayListOf(email)
            )
            val result = UserRepository.updateUser(updateUser)
            // One post per call, in completion order: two quick submissions run as two parallel
            // updates, and observers see whichever result finishes last.
            _updatedUser.postValue(result)
        }
    }
}
