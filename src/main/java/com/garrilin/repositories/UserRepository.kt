/*
 * Fetches and updates the signed-in user, its account profiles, PIN resets and password changes,
 * all on Dispatchers.IO. Every user the backend returns goes through store, which writes
 * preferences before it changes the state flow. Profile create and delete calls refetch the user,
 * while PIN resets patch the stored user directly. Most failures are logged and reduced to null,
 * false or an error state; getUser hands its Result back to the caller.
 */
package com.garrilin.repositories

import androidx.lifecycle.MutableLiveData
import com.garrilin.api.RetrofitManager
import com.garrilin.enums.PasswordState
import com.garrilin.models.AccountProfile
import com.garrilin.models.user.User
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The signed-in user and its account profiles. Every user the backend hands back is stored in
 * the preferences and emitted on [_userFlow], so screens showing the user or its image follow
 * the latest one.
 */
object UserRepository {
    private const val TAG = "UserRepository"

    /** Public because UserViewModel turns it into LiveData; starts from the stored user. */
    val _userFlow = MutableStateFlow(PreferencesManager.getUser())

    /**
     * Maps each user emission to that user's image, and a null user gives null.
     */
    val userImage: Flow<String?> = _userFlow.map { it?.image }

    /** The image of the profile in use, read from the latest user; the user's own without profiles. */
    val userAccountProfileImage: Flow<String?> = _userFlow.map { user ->
        val current = PreferencesManager.getLastLoggedInAccountProfile()
        // The profile in use is read from preferences on each emission but is not itself observed,
        // so switching profiles changes this image only when a new user is emitted. Example: if
        // the stored id p2 is in accountProfiles, that entry's image is used; if p2 is absent, the
        // stored copy's image is used; if the profile has no image, the user's image is used.
        val profile = user?.accountProfiles?.firstOrNull { it.id == current?.id } ?: current
        profile?.image ?: user?.image
    }

    /**
     * onSuccess and onFailure return the same Result, so the caller receives the API outcome
     * unchanged after it has been stored or logged.
     */
    suspend fun getUser(): Result<User> = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiAuthInterface.getUser(true)
            .onSuccess { store(it) }
            .onFailure { Logger.logError(TAG, "getUser failed", it) }
    }

    /** Returns the user as the backend saved it, or null when the update failed. */
    suspend fun updateUser(user: User): User? = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiAuthInterface.updateUser(user)
            .onSuccess { store(it) }
            .onFailure { Logger.logError(TAG, "updateUser failed", it) }
            .getOrNull()
    }

    /**
     * refreshUser = false is for callers that update the user right after, which stores it anyway.
     * The profile in use is replaced by its saved copy, since its language and PIN are read from it.
     */
    suspend fun createUpdateAccountProfile(accountProfile: AccountProfile, refreshUser: Boolean = true): Boolean =
        withContext(Dispatchers.IO) {
            // A failed call or a null profile list returns false before any stored profile is
            // touched.
            val profiles = RetrofitManager.getInstance().apiAuthInterface.createUpdateAccountProfile(accountProfile)
                .onFailure { Logger.logError(TAG, "createUpdateAccountProfile failed", it) }
                .getOrNull() ?: return@withContext false
            val current = PreferencesManager.getLastLoggedInAccountProfile()
            // The id != null test stops a profile without an id from matching when the stored
            // profile also has no id (null == null).
            profiles.firstOrNull { it.id != null && it.id == current?.id }?.let {
                PreferencesManager.putLastLoggedInAccountProfile(it)
            }
            // The refresh result is not checked, so true is returned even when getUser fails.
            if (refreshUser) getUser()
            true
        }

    /** Posts whether the profile was deleted; the stored user is fetched again so its list drops it. */
    suspend fun deleteAccountProfile(accountProfileId: String, deleted: MutableLiveData<Boolean>) {
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.getInstance().apiAuthInterface.deleteAccountProfile(accountProfileId)
            // The refresh finishes before the value is posted, so observers get the result after
            // the stored user has been refetched.
            if (result.isSuccess) getUser()
            deleted.postValue(result.isSuccess)
        }
    }

    /** The new PIN the backend set for the profile ({"pin": ...}), or null when the reset failed. */
    suspend fun resetPinProfile(accountProfileId: String): String? = withContext(Dispatchers.IO) {
        // The reply is read as a JSON object; a missing or JSON-null "pin" field yields null, just
        // as a failed call does.
        val pin = RetrofitManager.getInstance().apiAuthInterface.profileForgotPin(accountProfileId)
            .onFailure { Logger.logError(TAG, "profileForgotPin failed", it) }
            .getOrNull()?.get("pin")?.takeIf { !it.isJsonNull }?.asString
        pin?.let { storeProfilePin(accountProfileId, it) }
        pin
    }

    /** As [resetPinProfile], for the profile in use, whose stored copy then carries the new PIN. */
    suspend fun resetPinForCurrentProfile(accountProfile: AccountProfile): String? {
        // A profile with no id, or a failed reset, returns null without changing either the passed
        // profile or the stored one.
        val pin = resetPinProfile(accountProfile.id ?: return null) ?: return null
        accountProfile.pin = pin
        PreferencesManager.putLastLoggedInAccountProfile(accountProfile)
        return pin
    }

    /** HTTP 400 means the current password was wrong; any other failure is ERROR. */
    suspend fun changePassword(oldPassword: String, newPassword: String): PasswordState =
        withContext(Dispatchers.IO) {
            RetrofitManager.getInstance().apiAuthInterface.changePassword(oldPassword, newPassword).fold(
                onSuccess = { PasswordState.UPDATED },
                onFailure = {
                    Logger.logError(TAG, "changePassword failed", it)
                    if ((it as? HttpException)?.code() == 400) PasswordState.DOES_NOT_MATCH else PasswordState.ERROR
                }
            )
        }

    private fun store(user: User) {
        PreferencesManager.putUser(user)
        // Preferences are written before the flow value changes.
        _userFlow.value = user
    }

    /** Profile PINs are checked locally against the stored user, so the new PIN goes there too. */
    private fun storeProfilePin(accountProfileId: String, pin: String) {
        val user = PreferencesManager.getUser() ?: return
        // If no profile has that id, the user is still stored and emitted again unchanged.
        user.accountProfiles?.firstOrNull { it.id == accountProfileId }?.let { it.pin = pin }
        store(user)
    }
}
