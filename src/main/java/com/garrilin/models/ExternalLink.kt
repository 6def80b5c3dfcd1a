/*
 * Wraps one optional url string, which is null when not given.
 */
package com.garrilin.models

data class ExternalLink(
    val url: String? = null
)
