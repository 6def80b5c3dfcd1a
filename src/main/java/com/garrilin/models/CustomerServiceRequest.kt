package com.garrilin.models

/**
 * Every field is nullable yet has no default, so callers must pass all six.
 */
data class CustomerServiceRequest(
    val title: String?,
    val text: String?,
    val category: String?,
    val phone: String?,
    val mail: String?,
    val name: String?
)
