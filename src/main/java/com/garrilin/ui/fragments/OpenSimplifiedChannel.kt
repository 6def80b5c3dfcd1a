/*
 * Runs inside a caller's coroutine. The URL lookup runs on the caller's dispatcher, and only
 * handleResult is switched to Main, so callers can start it on a background dispatcher.
 */
package com.garrilin.ui.fragments

import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.ConnectivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the playable URL of a channel picked in the TV guide and hands it to the guide on the
 * main thread; a failed lookup passes a null URL, which the guide ignores.
 */
suspend fun openSimplifiedChannel(channel: ContentSimplified, fragment: EpgFragment) {
    val url = ConnectivityHelper.getChannelURL(channel.id, fragment.context).getOrNull()?.url
    withContext(Dispatchers.Main) {
        fragment.handleResult(url, channel)
    }
}
