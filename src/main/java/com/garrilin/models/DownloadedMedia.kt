package com.garrilin.models

import android.net.Uri
import com.garrilin.models.content.ContentSimplified

/**
 * A video in the offline download index, with the content it was saved from. userId is the
 * profile that started the download, so other profiles don't see it.
 */
data class DownloadedMedia(
    val uri: Uri?,
    val contentSimplified: ContentSimplified,
    val downloadId: String,
    val userId: String?
)
