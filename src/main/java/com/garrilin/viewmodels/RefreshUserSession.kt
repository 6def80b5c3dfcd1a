/*
 * A top-level suspend function that runs on the IO dispatcher. It reads the stored refresh token,
 * asks the basic API for a new token with the "refresh_token" grant and the login client id, and
 * stores the new Token on success. It always returns the Result, so the caller decides what a
 * failed refresh means.
 */
package com.garrilin.viewmodels

import com.garrilin.api.RetrofitManager
import com.garrilin.models.Token
import com.garrilin.repositories.LoginRepository
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Swaps the stored refresh token for a new token pair when the app starts with a stored user, so
 * the session outlives the access token's lifetime. [vm] is the start-up that awaits it; nothing
 * is posted to it: a refused refresh leaves the stored token as it was.
 */
suspend fun refreshUserSession(vm: SplashViewModel): Result<Token> = withContext(Dispatchers.IO) {
    // A missing stored token, or a token without a refresh_token, fails at once without any
    // network call.
    val refreshToken = PreferencesManager.getToken()?.refresh_token
        ?: return@withContext Result.failure(IllegalStateException("No refresh token stored"))
    // onSuccess and onFailure return the same Result, so the API's Result becomes the function's
    // return value.
    RetrofitManager.getInstance().apiBasicInterface
        .refreshToken("refresh_token", refreshToken, LoginRepository.CLIENT_ID)
        .onSuccess { PreferencesManager.putToken(it) }
        .onFailure { Logger.logError("refreshUserSession", "refresh failed", it) }
}
