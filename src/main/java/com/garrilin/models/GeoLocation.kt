package com.garrilin.models

/**
 * Where the device is, as the location service reports it; stored as JSON in the preferences and
 * sent with analytics. countryCode is the ISO code used to pick regional content.
 */
data class GeoLocation(
    val country: String? = null,
    val countryCode: String? = null,
    val state: String? = null,
    val city: String? = null,
    val postalCode: String? = null
)
