/*
 * Thin wrappers over the public operator sign-in endpoints. Each runs on IO, logs its own failure
 * and returns the Result untouched. The class keeps no state between calls, so the caller passes
 * each step's data in: the identity provider, the country, the token and the user id. The final
 * sign-in is delegated to LoginRepository.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.models.Provider
import com.garrilin.models.SocialToolboxRequest
import com.garrilin.models.SocialToolboxResponse
import com.garrilin.models.ToolboxRedirectResponse
import com.garrilin.models.ToolboxUserResponse
import com.garrilin.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sign-in through a cable operator ("toolbox"): the operator list, the operator's sign-in page,
 * its user, and the account that user maps to. All calls are public (no bearer token yet).
 */
class ProviderRepository {

    /**
     * A getter, so every call reads the current instance from RetrofitManager instead of one
     * captured at construction.
     */
    private val api get() = RetrofitManager.getInstance().apiBasicInterface

    /** An answer without an idp list means the country has no operators. */
    suspend fun getProvidersByCountry(countryCode: String): Result<List<Provider>> = withContext(Dispatchers.IO) {
        api.getProviders(countryCode)
            .map { it.idp.orEmpty() }
            .onFailure { Logger.logError(TAG, "getProvidersByCountry failed", it) }
    }

    suspend fun getToolboxRedirect(identityProvider: String, countryCode: String): Result<ToolboxRedirectResponse> =
        withContext(Dispatchers.IO) {
            api.getToolboxRedirect(identityProvider, countryCode)
                .onFailure { Logger.logError(TAG, "getToolboxRedirect failed", it) }
        }

    suspend fun getToolboxUser(token: String): Result<ToolboxUserResponse> = withContext(Dispatchers.IO) {
        api.getToolboxUser(token)
            .onFailure { Logger.logError(TAG, "getToolboxUser failed", it) }
    }

    suspend fun socialToolboxLogin(
        identityProvider: String,
        token: String,
        request: SocialToolboxRequest
    ): Result<SocialToolboxResponse> = withContext(Dispatchers.IO) {
        // Nothing from the response is stored here; a session exists only after
        // loginWithOAuthToken stores a token.
        api.socialToolboxLogin(identityProvider, token, request)
            .onFailure { Logger.logError(TAG, "socialToolboxLogin failed", it) }
    }

    suspend fun checkPin(pin: String, userId: String, email: String?): Result<Boolean> = withContext(Dispatchers.IO) {
        // The Boolean is the backend's answer about the PIN; a failed request comes back as a
        // failed Result, not as false.
        api.checkToolboxPin(pin, userId, email)
            .onFailure { Logger.logError(TAG, "checkPin failed", it) }
    }

    /**
     * The operator account signs in on the same OAuth token endpoint as e-mail sign-in, with
     * tempData as the password, so LoginRepository does it and stores token and user. clientId
     * and resellerId are not sent: that endpoint's body has no reseller field and always carries
     * LoginRepository.CLIENT_ID, the same client the screen passes.
     */
    suspend fun loginWithOAuthToken(
        username: String,
        password: String,
        clientId: String,
        resellerId: String,
        pin: String,
        isNewUser: Boolean
    ): LoginResult =
        LoginRepository().login(LoginRequest(username, password, isNewUser, LOGIN_TYPE, pin = pin))

    companion object {
        private const val TAG = "ProviderRepository"

        /** How this sign-in is named in analytics. */
        private const val LOGIN_TYPE = "Cable Operator"
    }
}
