/*
 * Creates the app's Segment Analytics client and attaches source middleware that stamps common
 * app, device, language and location properties onto each track event before it is sent.
 * createInstance must run before instance is read, because instance dereferences the stored client
 * with !! and throws a NullPointerException otherwise. For a track payload, the middleware copies
 * the caller's properties into a fresh Properties, lets appendBaseProperties add the shared
 * fields, and passes a rebuilt payload down the chain. Other payload types go through unchanged.
 */
package com.garrilin.analytics.segment

import android.content.Context

import com.segment.analytics.Analytics
import com.segment.analytics.Middleware
import com.segment.analytics.Properties
import com.segment.analytics.integrations.TrackPayload
import com.garrilin.application.AppController
import com.garrilin.models.GeoLocation
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.makeSentenceCased
import com.garrilin.utils.toFirstLetterUppercase

class SegmentSingleton {

    companion object {
        /**
         * This stays null until createInstance runs, which stores the client here and also
         * registers it as the library-wide singleton.
         */
        private var analytics: Analytics? = null

        private val addCommonPropertiesMiddleware = Middleware { chain ->
            val basePayload = chain.payload()
            if (basePayload is TrackPayload) {

                val trackPayload = basePayload

                val oldProperties = trackPayload.properties()
                // A new map is filled from the old entries and the payload is rebuilt through
                // toBuilder, rather than the payload's own map being edited.
                val properties = Properties()
                for (name in oldProperties.keys) {
                    properties[name] = oldProperties[name]
                }
                // This runs after the copy, so a common property replaces any caller value under
                // the same key; for example, a country passed by the caller is overwritten.
                Companion.appendBaseProperties(properties)
                chain.proceed(trackPayload.toBuilder().properties(properties).build())
            } else {
                // Screen, identify and any other non-track payloads continue without the common
                // properties.
                chain.proceed(basePayload)
            }
        }

        val instance: Analytics
            get() = analytics!!

        fun createInstance(context: Context, segmentKey: String) {
            analytics =
                Analytics.Builder(context, segmentKey).useSourceMiddleware(addCommonPropertiesMiddleware)
                    .trackApplicationLifecycleEvents().build()
            Analytics.setSingletonInstance(analytics)
        }

        private fun appendBaseProperties(properties: Properties): Properties {
            properties[SegmentConstants.KEY_RESELLER_ID] = "YOUR_RESELLER_ID"
            properties[SegmentConstants.KEY_APP_NAME] = AppController.appName
            properties[SegmentConstants.KEY_APP_VERSION] = "30.50"
            properties[SegmentConstants.KEY_APP_SESSION_ID] =
                PreferencesManager.getAppSessionId()
            properties[SegmentConstants.KEY_DEVICE_TYPE] =
                PreferencesManager.getDeviceKind().toFirstLetterUppercase()
            properties[SegmentConstants.KEY_LANGUAGE] =
                PreferencesManager.getSelectedLanguage()
            properties[SegmentConstants.KEY_PLATFORM] = SegmentConstants.VALUE_PLATFORM
            // Each location field is sentence-cased when it is non-empty. A null location, or a
            // null or empty field, yields N/A, so when no location is stored, country, state, city
            // and zip are all N/A.
            val geoLocation: GeoLocation? = PreferencesManager.getLocationInfo()
            var country = geoLocation?.country
            if (!country.isNullOrEmpty()) {
                country = country.makeSentenceCased()
                properties[SegmentConstants.KEY_COUNTRY] = country
            } else {
                properties[SegmentConstants.KEY_COUNTRY] = SegmentConstants.NOT_AVAILABLE
            }
            var state = geoLocation?.state
            if (!state.isNullOrEmpty()) {
                state = state.makeSentenceCased()
                properties[SegmentConstants.KEY_STATE] = state
            } else {
                properties[SegmentConstants.KEY_STATE] = SegmentConstants.NOT_AVAILABLE
            }
            var city = geoLocation?.city
            if (!city.isNullOrEmpty()) {
                city = city.makeSentenceCased()
                properties[SegmentConstants.KEY_CITY] = city
            } else {
                properties[SegmentConstants.KEY_CITY] = SegmentConstants.NOT_AVAILABLE
            }
            // Unlike the other three location fields, the postal code is copied as stored, without
            // recasing.
            if (!geoLocation?.postalCode.isNullOrEmpty()) {
                properties[SegmentConstants.KEY_ZIP] = geoLocation?.postalCode
            } else {
                properties[SegmentConstants.KEY_ZIP] = SegmentConstants.NOT_AVAILABLE
            }
            // The method returns the same map it filled, and the middleware ignores this return
            // value.
            return properties
        }
    }
}
