package com.garrilin.models

/**
 * A language the reseller offers. isSelected is set on the device only, to mark the row of the
 * language in use.
 */
data class Language(
    val languageCode: String? = null,
    val name: String? = null,
    val image: String? = null,
    var isSelected: Boolean? = null
)
