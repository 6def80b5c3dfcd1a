/*
 * Signs a user in with e-mail, password and an optional PIN, then completes the session. It stores
 * the token, fetches the user, registers the device, loads the plan services, updates the main
 * profile from registration inputs and sends analytics. Failures in the token step or the user
 * step go through loginError, which logs them, reports them to analytics and maps them to a
 * LoginResult. The results of the later steps are not checked. ProviderRepository reuses login for
 * operator sign-in, so a change here changes that flow too.
 */
package com.garrilin.repositories

import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.application.AppController
import com.garrilin.models.LoginReq
import com.garrilin.models.LoginRequest
import com.garrilin.models.LoginResult
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * E-mail/password sign-in over the OAuth token endpoint (POST services/public/oauth/token, body
 * LoginReq). A refusal is HTTP 400 {"error":"invalid_grant","error_description": D}, and D picks
 * the LoginResult: "User not found" → WrongMailError, "Bad credentials" → WrongPasswordError,
 * "Password not found" (account made by social sign-in) → PassNotFoundError, "User is disabled" →
 * UserNotActiveError, "Pin required" → WrongPinError; any other D → GeneralError(D). A refusal
 * without a readable body is UnknownError; no answer at all is GeneralError with the transport
 * message.
 */
class LoginRepository {

    /**
     * The token is stored before the user is fetched, because the user call reads its bearer
     * token from the preferences; the device is sent only once the user is in place.
     */
    suspend fun login(loginRequest: LoginRequest): LoginResult = withContext(Dispatchers.IO) {
        // CLIENT_ID is sent on every login, whichever flow called it.
        val body = LoginReq(loginRequest.email, loginRequest.password, loginRequest.pin, CLIENT_ID)
        val token = RetrofitManager.getInstance().apiBasicInterface.login(body)
            .getOrElse { return@withContext loginError(loginRequest, it) }
        PreferencesManager.putToken(token)

        // A failure here returns through loginError without removing the token stored above.
        val user = UserRepository.getUser()
            .getOrElse { return@withContext loginError(loginRequest, it) }
        // Runs only after the user is fetched; its outcome is not checked here.
        DeviceUtil.sendUserDevice(AppController.mInstance)
        // The plan's features: the profile chooser, which comes before the main screen, reads them.
        PlansRepository().getUserServices()

        // Registration hands on the first profile's details; they go to the main profile the
        // backend made with the account.
        loginRequest.userProfileInputs?.let { inputs ->
            user.accountProfiles?.firstOrNull { it.mainProfile == true }?.let { profile ->
                UserRepository.createUpdateAccountProfile(
                    profile.copy(
                        name = inputs.name ?: profile.name,
                        month = inputs.month ?: profile.month,
                        year = inputs.year ?: profile.year
                    )
                )
            }
        }

        // Reached only when both the token step and the user step succeeded; the profile update's
        // outcome does not change it.
        SegmentEvents.loginSuccess(loginRequest.loginType)
        // isNewUser comes straight from the request, not from the backend.
        LoginResult.Success(loginRequest.isNewUser)
    }

    /** Asks the backend to send the account a new sign-in PIN. */
    suspend fun resetPin(username: String): Result<Boolean> = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiBasicInterface.resetPin(username)
    }

    private fun loginError(loginRequest: LoginRequest, error: Throwable): LoginResult {
        // An HTTP refusal is described by its OAuth error_description. Any other failure, such as
        // no network, is described by its exception message.
        val description = if (error is HttpException) errorDescription(error) else error.message
        Logger.logError(TAG, "login failed: $description", error)
        SegmentEvents.loginError(loginRequest.loginType, description)
        // Non-HTTP failures skip the mapping below, so a transport message that happened to read
        // "Bad credentials" would still become GeneralError.
        if (error !is HttpException) return LoginResult.GeneralError(description)
        // Matching is exact and case-sensitive: "bad credentials" falls through to
        // GeneralError("bad credentials"), and a null description gives UnknownError.
        return when (description) {
            null -> LoginResult.UnknownError()
            "User not found" -> LoginResult.WrongMailError()
            "Bad credentials" -> LoginResult.WrongPasswordError()
            "Password not found" -> LoginResult.PassNotFoundError()
            "User is disabled" -> LoginResult.UserNotActiveError()
            "Pin required" -> LoginResult.WrongPinError()
            else -> LoginResult.GeneralError(description)
        }
    }

    /** The OAuth error_description of a refusal, or null when the body is not an OAuth error. */
    private fun errorDescription(error: HttpException): String? = try {
        // string() consumes the error body, so it can be read only once. A missing response or
        // body yields null.
        val body = error.response()?.errorBody()?.string() ?: return null
        // {"error":"invalid_grant","error_description":"Bad credentials"} gives Bad credentials. A
        // missing key or a JSON null description gives null.
        DefaultGson.getInstance().fromJson(body, JsonObject::class.java)
            ?.get("error_description")?.takeIf { !it.isJsonNull }?.asString
    } catch (e: Exception) {
        // A body that is not valid JSON, or not the expected shape, ends here as null, which
        // loginError maps to UnknownError.
        null
    }

    companion object {
        private const val TAG = "LoginRepository"

        /** The OAuth client the backend knows this app by. */
        const val CLIENT_ID = "android_ott_application"
    }
}
