/*
 * Looks up the geolocation on IO. On success it stores the whole location, the country code and
 * name, and the call time in PreferencesManager. The Result is returned unchanged.
 */
package com.garrilin.repositories

import android.os.SystemClock
import com.garrilin.api.RetrofitManager
import com.garrilin.models.GeoLocation
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The device's country by IP, which picks the reseller's regional content (the full reseller and
 * registration are asked for with the stored country code).
 */
class LocationRepository {

    /**
     * The call time is stored on SplashViewModel's clock (SystemClock.elapsedRealtime), which decides
     * when the next lookup is due (12 hours later); a failed lookup keeps the last location.
     */
    suspend fun getLocation(): Result<GeoLocation> = withContext(Dispatchers.IO) {
        RetrofitManager.getInstance().apiBasicInterface.getGeoLocation()
            .onSuccess { location ->
                PreferencesManager.putLocationInfo(location)
                // The code and the name are each stored only when present, so a response missing
                // either one keeps the value from an earlier lookup.
                location.countryCode?.let { PreferencesManager.putCountryCode(it) }
                location.country?.let { PreferencesManager.putCountryName(it) }
                // Written only on success, so after a failed lookup the stored time keeps its
                // earlier value.
                PreferencesManager.putLastGeoApiCallTime(SystemClock.elapsedRealtime())
            }
            .onFailure { Logger.logError(TAG, "getLocation failed", it) }
    }

    private companion object {
        /**
         * A private companion, so one tag constant serves every instance.
         */
        const val TAG = "LocationRepository"
    }
}
