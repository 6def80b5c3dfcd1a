package com.garrilin.models

/**
 * Error body the backend sends with a failed request; code is the backend's own error code (for
 * example 670 for missing access), not the HTTP status.
 */
data class FlexError(
    val message: String? = null,
    val code: Int? = null
)
