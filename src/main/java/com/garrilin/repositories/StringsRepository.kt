/*
 * Fetches translated strings for a language through the shared Retrofit API on the IO dispatcher,
 * caches a successful body's text under that language, logs failures and returns the Result.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class StringsRepository {

    private val TAG = "StringsRepository"
    /**
     * Computed once on first access, then reused as the id for every getLang call.
     */
    private val id by lazy { getResellerPath() }

    suspend fun getStrings(lang: String): Result<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val result = RetrofitManager.getInstance().apiInterface
                .getLang(id, lang)
            if (result.isSuccess) {
                Logger.log(TAG, "getStrings for lang: $lang")
                val responseBody = result.getOrThrow()
                PreferencesManager.putStringsForLanguage(lang, responseBody.string())
            }
            // A failed Result skips caching, so only its exception is logged here.
            result.exceptionOrNull()?.let {
                Logger.log(TAG, "getStrings for lang: $lang. Error fetching strings: $it")
            }
            return@withContext result
        }
    }

    private fun getResellerPath(): String {
        return "YOUR_RESELLER_ID"
    }

}
