package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.data.TabLayoutTransformer
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import java.util.Locale

private const val TAG = "TabLayoutRepository"

suspend fun getCurrentTvProgramInfo(transformer: TabLayoutTransformer): TabLayoutTransformer {
    try {
        Logger.log(TAG, "getCurrentTvProgramInfo")
        // An empty country code is sent as null.
        val countryCode = PreferencesManager.getCountryCode()
            .takeIf { it.isNotEmpty() }
        // Lowercasing with Locale.ROOT keeps the value independent of device locale. An empty
        // language is sent as an empty string, not null.
        val lang = PreferencesManager.getSelectedLanguage()
            .takeIf { it.isNotEmpty() }
            ?.lowercase(Locale.ROOT) ?: ""
        val response = RetrofitManager.getInstance().apiAuthInterface.getCurrentProgramForChannelSuspended(
            countryCode,
            transformer.livePlayerId,
            lang,
            "YOUR_APP_ID"
        ).getOrNull()
        Logger.log(TAG, "getCurrentTvProgramInfo - response: $response")
        // Any non-null response populates; unlike the list fetches, there is no emptiness check.
        if (response != null) {
            transformer.populateLivePlayerCategory(response)
        }
    } catch (th: Throwable) {
        Logger.logError(TAG, "getCurrentTvProgramInfo - error ", th)
    }
    return transformer
}
