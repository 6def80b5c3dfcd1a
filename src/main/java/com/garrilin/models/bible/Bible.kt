package com.garrilin.models.bible

/**
 * A bible edition; type and id together select its books.
 */
data class Bible(
    val id: String? = null,
    val name: String? = null,
    val type: String? = null
)
