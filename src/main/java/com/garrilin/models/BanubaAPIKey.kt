/*
 * Wraps a single nullable API key string in a data class.
 */
package com.garrilin.models

data class BanubaAPIKey(
        val apiKey: String?
)
