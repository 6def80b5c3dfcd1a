package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

/**
 * Never throws despite the annotation: any failure is logged and the same transformer is returned
 * unchanged, so callers always get a usable object.
 */
@Throws(Throwable::class)
suspend fun getLiveChannelCategories(transformer: TabLayoutTransformer) : TabLayoutTransformer{
    return try {
        Logger.log("TabLayoutRepository", "getLiveChannelCategories")
        // An empty stored country code is sent as null rather than an empty string.
        val countryCode = if (PreferencesManager.getCountryCode().isEmpty()) null else PreferencesManager.getCountryCode()
        val language = if (PreferencesManager.getSelectedLanguage().isEmpty()) "" else PreferencesManager.getSelectedLanguage().lowercase()
        // A failed result yields null here, leaving the transformer unpopulated instead of failing
        // the call.
        val channels = RetrofitManager.getInstance().apiAuthInterface.getChannelsInLiveCategory(countryCode, language, "RESELLER_ID_PLACEHOLDER").getOrNull()
        if (channels != null) {
            Logger.log("TabLayoutRepository", "getLiveChannelCategories populateLiveChannelsCategory")
            transformer.populateLiveChannelsCategory(channels)
        }
        transformer
    } catch (tr : Throwable){
        Logger.logError("TabLayoutRepository", "getLiveChannelCategories - error ", tr)
        transformer
    }
}
