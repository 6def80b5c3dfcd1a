/*
 * Builds a User from a Google account or a Facebook Graph profile, optionally merged with
 * register-form fields, and sends it to the backend's social sign-in, which returns a token. From
 * there the steps match LoginRepository.login: the token is stored, the user fetched, the device
 * sent, the main profile updated from form inputs, and then analytics are sent. Failures in the
 * token step or the user step go through socialError.
 */
package com.garrilin.repositories

import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.garrilin.analytics.kochava.Kochava
import com.garrilin.analytics.segment.SegmentConstants
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.application.AppController
import com.garrilin.models.LoginResult
import com.garrilin.models.UserProfileInputForm
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.user.User
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.constants.StringsKeys
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Sign-in and registration with a Google or Facebook account. The backend makes the account on
 * first use, so both the sign-in screen and the last register step end here.
 */
object SocialLoginRegisterRepository {

    private const val TAG = "SocialLoginRegisterRepository"

    /** Null when the Google sign-in intent ended without an account (cancelled or failed). */
    fun getGoogleUser(completedTask: Task<GoogleSignInAccount>): User? {
        return try {
            // Only ApiException is caught, thrown when the sign-in task failed; any other
            // exception reaches the caller.
            RegisterUtil.createGoogleUser(completedTask.getResult(ApiException::class.java), User())
        } catch (e: ApiException) {
            Logger.logError(TAG, "google sign-in failed: ${e.statusCode}", e)
            null
        }
    }

    /** Reads the Facebook profile of the token's owner; null when the Graph call gives no profile. */
    suspend fun getFacebookUser(accessToken: AccessToken): User? = withContext(Dispatchers.IO) {
        val request = GraphRequest.newMeRequest(accessToken, null)
        // Without an explicit fields list, the Graph me request returns only default fields;
        // picture.type(large) asks for the larger image URL.
        request.parameters = Bundle().apply { putString("fields", "id,first_name,last_name,email,picture.type(large)") }
        // executeAndWait blocks the thread, hence the IO dispatcher. A response without a JSON
        // object yields null.
        val json = request.executeAndWait().jsonObject ?: return@withContext null
        // optString gives an empty value for a missing key, and ifEmpty turns such names and
        // e-mail into null. id is kept as read. The picture URL is null when the picture object or
        // its data object is absent.
        User(
            firstname = json.optString("first_name").ifEmpty { null },
            lastname = json.optString("last_name").ifEmpty { null },
            image = json.optJSONObject("picture")?.optJSONObject("data")?.optString("url"),
            emails = json.optString("email").ifEmpty { null }?.let { listOf(it) },
            externalFacebookId = json.optString("id")
        )
    }

    /**
     * Profile inputs come only from the register form, so their presence marks a registration: the
     * result then reports isFromRegister and the first profile gets the typed details.
     */
    suspend fun registerLoginWithSocial(
        user: User,
        loginType: String,
        userProfileInputs: UserProfileInputForm?
    ): LoginResult = withContext(Dispatchers.IO) {
        // The presence of form inputs decides this, not the backend's answer, so an existing
        // account signed in from the register screen still counts as new.
        val isNewUser = userProfileInputs != null
        // Uses the same OAuth client id as e-mail sign-in.
        val token = RetrofitManager.getInstance().apiBasicInterface
            .socialLoginRegister(user, loginType, LoginRepository.CLIENT_ID)
            .getOrElse { return@withContext socialError(loginType, it) }
        // Stored before the user call, which reads its bearer token from the preferences.
        PreferencesManager.putToken(token)
        // A failure here returns through socialError without removing the token already stored.
        val signedInUser = UserRepository.getUser()
            .getOrElse { return@withContext socialError(loginType, it) }
        // Its outcome is not checked here.
        DeviceUtil.sendUserDevice(AppController.mInstance)

        // Only the main profile is updated. Form fields left null keep the profile's values, so a
        // form with only a name keeps month and year.
        userProfileInputs?.let { inputs ->
            signedInUser.accountProfiles?.firstOrNull { it.mainProfile == true }?.let { profile ->
                UserRepository.createUpdateAccountProfile(
                    profile.copy(
                        name = inputs.name ?: profile.name,
                        month = inputs.month ?: profile.month,
                        year = inputs.year ?: profile.year
                    )
                )
            }
        }

        // Register events go out only for new users. The login event below is sent in both cases,
        // so a registration produces both.
        if (isNewUser) {
            SegmentEvents.registerSuccess(loginType)
            Kochava.sendRegisterEvent(loginType)
        }
        SegmentEvents.loginSuccess(loginType)
        LoginResult.Success(isNewUser)
    }

    /** The register form's fields fill the user; the Google account's names, e-mail and picture win. */
    suspend fun launchGoogleLoginRegister(account: GoogleSignInAccount, fields: Map<String, LocalField>): LoginResult {
        // The same form fields feed both the base user and the profile inputs. Whenever the inputs
        // come back non-null, registerLoginWithSocial treats the call as a registration.
        val user = RegisterUtil.createGoogleUser(account, RegisterUtil.createUserFromFieldInputs(fields))
        return registerLoginWithSocial(user, SegmentConstants.LOGIN_TYPE_VALUE_GMAIL, RegisterUtil.createUserProfileInputs(fields))
    }

    suspend fun launchFacebookLoginRegister(accessToken: AccessToken, fields: Map<String, LocalField>): LoginResult {
        // Without a Graph profile the flow ends before the backend is called, returning the
        // SOMETHING_WENT_WRONG string from AppController.stringsMap.
        val facebookUser = getFacebookUser(accessToken)
            ?: return LoginResult.GeneralError(AppController.stringsMap[StringsKeys.SOMETHING_WENT_WRONG])
        val user = RegisterUtil.createFacebookUser(facebookUser, fields)
        return registerLoginWithSocial(user, SegmentConstants.LOGIN_TYPE_VALUE_FACEBOOK, RegisterUtil.createUserProfileInputs(fields))
    }

    /** A refusal carries a FlexError body whose message is shown; without one the transport message is. */
    private fun socialError(loginType: String, error: Throwable): LoginResult {
        val message = if (error is HttpException) {
            // Unlike LoginRepository, no refusal is mapped to a specific result: every failure
            // becomes GeneralError with whatever message was found, possibly null.
            RegisterUtil.convertErrorBody(error.response()?.errorBody())?.message
        } else error.message
        Logger.logError(TAG, "social sign-in failed: $message", error)
        SegmentEvents.loginError(loginType, message)
        return LoginResult.GeneralError(message)
    }
}
