package com.garrilin.ui.activity

import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.ConnectivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.resolveContentUrl(contentSimplified: ContentSimplified) {
    val contentId = contentSimplified.id
    // Unknown types and failed lookups both leave url null, which is still passed on.
    val url = when (contentSimplified.type) {
        "channel" -> ConnectivityHelper.getChannelURL(contentId, applicationContext).getOrNull()?.url
        "vod" -> ConnectivityHelper.getVodURL(contentId, "", applicationContext).getOrNull()?.url
        "trailer" -> ConnectivityHelper.getTrailerURL(contentId, applicationContext).getOrNull()?.url
        "radio" -> ConnectivityHelper.getRadioURL(contentId, applicationContext).getOrNull()?.url
        else -> null
    }

    // Switch to Main so the UI handler runs on the main thread.
    withContext(Dispatchers.Main) {
        handleContentResponseUi(url, contentSimplified)
    }
}
