package com.garrilin.models.app_settings

/**
 * The name of a settings entry in one language.
 */
data class AppSettingsInfo(
    val languageCode: String? = null,
    var name: String? = null
)
