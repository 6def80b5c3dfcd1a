package com.garrilin.models.stories

/**
 * The thumbnail image announced before upload.
 */
data class Thumbnail(
    val name: String,
    val contentType: String
)
