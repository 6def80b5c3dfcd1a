/*
 * Mutable record for one podcast episode, with like state and a nullable download id.
 */
package com.garrilin.models

data class Podcast(
    var id: String,
    var title: String,
    var durationMillis: Long,
    var desc: String,
    var image: String,
    var url: String,
    var isLiked: Boolean,
    var downloadId: String?
)
