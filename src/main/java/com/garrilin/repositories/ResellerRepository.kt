/*
 * Fetches reseller data from the API and keeps each result both in memory and in
 * PreferencesManager, so later reads work without a network call. The full and basic fetches each
 * run on the IO dispatcher. A successful response updates the in-memory field and the stored copy,
 * and the cached getters fall back to the stored copy while the field is still null. The full
 * fetch reports only success or failure, while the basic fetch returns the stored copy when the
 * request fails.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.application.AppController
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.models.reseller.Reseller
import com.garrilin.ui.fragments.app_layout.AppLayoutSeasonsFragment
import com.garrilin.utils.BanubaUtil
import com.garrilin.utils.ConnectivityHelper
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ResellerRepository {
    /**
     * Set only by a successful getFullReseller and null until then.
     */
    private var cachedFullReseller: Reseller? = null

    /**
     * Set by getBasicReseller on success, or from the stored copy when the request fails.
     */
    private var cachedBasicReseller: BasicReseller? = null

    /**
     * BanubaUtil is initialized in both branches: with the reseller's API key on success (the key
     * itself may be null), and with no argument on failure.
     */
    suspend fun getFullReseller(): Boolean {
        return withContext(Dispatchers.IO) {
            RetrofitManager.getInstance().apiAuthInterface.getResellerFull(
                "YOUR_RESELLER_ID",
                PreferencesManager.getCountryCode()
            ).fold(
                onSuccess = {
                    cachedFullReseller = it
                    PreferencesManager.setFullReseller(it)
                    BanubaUtil.initializeBanuba(it.banubaAPIKey?.apiKey)

                    return@withContext true
                },
                onFailure = {
                    BanubaUtil.initializeBanuba()

                    return@withContext false
                }
            )
        }
    }

    suspend fun getBasicReseller(): BasicReseller? {
        return withContext(Dispatchers.IO) {
            val result = RetrofitManager.getInstance().apiBasicInterface.getResellerBasic(
                "YOUR_RESELLER_ID",
                "YOUR_RESELLER_ID",
                PreferencesManager.getSelectedLanguage()
            )

            val basicReseller = result.getOrNull()
            // A successful result with a null body counts as a failure and takes the stored-copy
            // branch.
            if (result.isSuccess && basicReseller != null) {
                cachedBasicReseller = basicReseller
                PreferencesManager.setBasicReseller(basicReseller)
                PreferencesManager.setResellerColors(basicReseller)

                //update global var
                AppController.mainResellerColor = basicReseller.mainResellerColor

                return@withContext basicReseller
            } else {
                // If nothing was ever stored, this returns null and leaves the in-memory field
                // unchanged.
                return@withContext PreferencesManager.getBasicReseller()?.also {
                    cachedBasicReseller = it
                }
            }
        }
    }

    /**
     * Prefers the in-memory value and reads the stored copy until a fetch in this process has set
     * it.
     */
    fun getCachedBasicReseller() = cachedBasicReseller ?: PreferencesManager.getBasicReseller()

    fun getCachedFullReseller() = cachedFullReseller ?: PreferencesManager.getFullReseller()

    /**
     * Resolves the VOD's stream (for one language when the code is not empty) and hands it back to
     * the seasons page on the main thread: to its download handler when [download] is set, else to
     * its player handler. A failed lookup starts no player; the download handler ignores null.
     */
    suspend fun getStreamData(
        vod: ContentSimplified,
        languageCode: String,
        fragment: AppLayoutSeasonsFragment,
        download: Boolean = false
    ) {
        // A failed lookup or a response without a URL gives null here.
        val url = ConnectivityHelper.getVodURL(vod.id, languageCode, fragment.context).getOrNull()?.url
        withContext(Dispatchers.Main) {
            if (download) fragment.handleResult(vod, languageCode, url)
            else if (url != null) fragment.handleResult(url, vod)
        }
    }
}
