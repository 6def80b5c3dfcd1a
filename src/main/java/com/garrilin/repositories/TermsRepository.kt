/*
 * Makes two network calls for the signed-in user's terms. checkNewTerms asks whether updated terms
 * must be shown and returns null on failure, and updateTermsDate records that the user accepted
 * and reduces the outcome to a Boolean.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.NewTermsResponse
import com.garrilin.utils.UserUtil

/**
 * The reseller's terms popup for the signed-in user, and the record that the user accepted it.
 */
class TermsRepository {

    /**
     * getOrNull maps any failed call to null instead of throwing.
     */
    suspend fun checkNewTerms(): NewTermsResponse? =
        RetrofitManager.getInstance().apiAuthInterface.shouldUpdateTerms("YOUR_RESELLER_ID", UserUtil.getUserId()).getOrNull()

    /** The call answers with an empty body, so only its status tells whether the date was stored. */
    suspend fun updateTermsDate(): Boolean = try {
        RetrofitManager.getInstance().apiAuthInterface.updateTermsDate(UserUtil.getUserId()).isSuccessful
    } catch (e: Exception) {
        // A thrown exception, such as a network failure, is reported the same way as an
        // unsuccessful status.
        false
    }
}
