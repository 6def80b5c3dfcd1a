/*
 * Holds a reseller's optional theme colour and theme-type strings, each null when not supplied.
 */
package com.garrilin.models

data class ResellerColors(
    val mainResellerColor: String? = null,
    val primaryTextColor: String? = null,
    val secondaryTextColor: String? = null,
    val accentColor: String? = null,
    val resellerThemeType: String? = null
)
