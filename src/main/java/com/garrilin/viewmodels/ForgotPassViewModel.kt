/*
 * Forwards a password reset request to ForgotPasswordRepository and exposes whatever the
 * repository posts back.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.models.ForgotPassResponse
import com.garrilin.repositories.ForgotPasswordRepository
import kotlinx.coroutines.launch

/**
 * Holds a single repository for the ViewModel's lifetime; each reset attempt reuses it and the
 * same LiveData.
 */
class ForgotPassViewModel : ViewModel() {

    private val forgotPasswordRepository = ForgotPasswordRepository()

    /** The repository posts here itself; null means the request failed. */
    private val resetPassword = MutableLiveData<ForgotPassResponse>()

    /**
     * The backing field is declared non-null but is exposed as nullable, so observers must handle
     * the null the repository posts on failure.
     */
    fun getResetPassword(): LiveData<ForgotPassResponse?> = resetPassword

    fun resetPassword(email: String, username: String) {
        viewModelScope.launch {
            // The LiveData itself is handed to the repository, which does the posting; the call
            // returns before any result exists.
            forgotPasswordRepository.resetPassword(email, username, resetPassword)
        }
    }
}
