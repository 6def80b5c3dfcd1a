/*
 * Sends the reset request and reports the outcome in two ways: it posts to the LiveData the caller
 * passes in and it returns the Result.
 */
package com.garrilin.repositories

import androidx.lifecycle.MutableLiveData
import com.garrilin.api.RetrofitManager
import com.garrilin.models.ForgotPassResponse

/**
 * Asks the backend to mail a password reset link; the answer also tells whether the address
 * belongs to a social sign-in account, which has no password to reset.
 */
class ForgotPasswordRepository {

    suspend fun resetPassword(
        email: String,
        username: String,
        resetPasswordMutable: MutableLiveData<ForgotPassResponse>
    ): Result<ForgotPassResponse> {


        // Goes through the basic interface, the public one used before any bearer token exists.
        val forgotPassRequest = RetrofitManager.getInstance().apiBasicInterface
            .forgotPassword(email, username, "YOUR_PROJECT_ID")

        // On success the response is posted to observers as well as returned.
        if(forgotPassRequest.isSuccess){
            // postValue may be called from any thread. Observers see the value later on the main
            // thread, possibly after the caller already holds the returned Result.
            resetPasswordMutable.postValue(forgotPassRequest.getOrNull())
        }

        // On failure observers receive null, while the caller still gets the error through the
        // returned Result.
        if (forgotPassRequest.exceptionOrNull() != null) {
            resetPasswordMutable.postValue(null)
        }
        return forgotPassRequest
    }
}
