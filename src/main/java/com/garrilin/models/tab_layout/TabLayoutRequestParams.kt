package com.garrilin.models.tab_layout

/**
 * What the tab layout request is keyed on; the same values must give the same layout, so they are
 * kept together.
 */
data class TabLayoutRequestParams(
    val resellerId: String,
    val countryCode: String,
    val deviceType: String,
    val accountProfileId: String,
    val languageCode: String,
    val developerMode: Boolean? = null
)
