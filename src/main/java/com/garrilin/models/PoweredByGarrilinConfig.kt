/*
 * Optional display settings, where each field defaults to null when not given.
 */
package com.garrilin.models

data class PoweredByGarrilinConfig(
    val enabled: Boolean? = null,
    val url: String? = null,
    val text: String? = null,
    val color: String? = null
)
