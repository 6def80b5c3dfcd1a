package com.garrilin.models

import android.net.Uri

/**
 * A podcast episode in the offline download index. userId is the profile that started the
 * download, so other profiles don't see it.
 */
data class DownloadedPodcast(
    val uri: Uri?,
    val podcast: Podcast,
    val downloadId: String,
    val userId: String
)
