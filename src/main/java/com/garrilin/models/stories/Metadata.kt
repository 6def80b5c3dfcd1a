package com.garrilin.models.stories

/**
 * The video file announced before upload; size in bytes.
 */
data class Metadata(
    val name: String,
    val contentType: String,
    val size: Int
)
