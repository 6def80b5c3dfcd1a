package com.garrilin.repositories

import com.garrilin.api.RetrofitManager

/**
 * Returns null when the call fails or the response is empty, so null means unknown rather than
 * clean.
 */
suspend fun checkForBadWords(text: String): Boolean? {
    val api = RetrofitManager.getInstance().apiBasicInterface
    val response = api.checkForBadWords("RESELLER_ID_PLACEHOLDER", text).getOrNull()

    return response?.badword
}
