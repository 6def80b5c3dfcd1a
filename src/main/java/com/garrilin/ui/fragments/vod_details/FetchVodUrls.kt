/*
 * Three suspend functions look up a stream url through ConnectivityHelper and deliver it to
 * VodDetailsFragment on the main dispatcher. A failed lookup becomes null through getOrNull.
 * Playback and download always call handleResult, even with null, while the trailer lookup calls
 * nothing when it has no url.
 */
package com.garrilin.ui.fragments.vod_details

import android.net.Uri
import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.ConnectivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stream lookups of the details screen. Each asks the load balancer off the main thread and hands
 * the answer back to the screen on the main thread.
 */

/** Playback stream of the VOD (one language when the code is not empty); null when the lookup fails. */
suspend fun fetchLoadbalancerUrl(content: ContentSimplified, languageCode: String, fragment: VodDetailsFragment) {
    // A failed lookup yields null, which handleResult still receives, so the screen learns that
    // playback has no stream.
    val url = ConnectivityHelper.getVodURL(content.id, languageCode, fragment.context).getOrNull()?.url
    withContext(Dispatchers.Main) { fragment.handleResult(content, url) }
}

/** Trailer stream for the poster autoplay; without one the poster simply stays. */
suspend fun fetchTrailerUrl(content: ContentSimplified, fragment: VodDetailsFragment) {
    val url = ConnectivityHelper.getTrailerURL(content.id, fragment.context).getOrNull()?.url
    // Null or empty skips the callback, so the player is never started.
    if (url.isNullOrEmpty()) return
    withContext(Dispatchers.Main) { fragment.startVideoPlayer(Uri.parse(url)) }
}

/** Same stream as playback, handed to the download side of the screen. */
suspend fun fetchDownloadUrl(content: ContentSimplified, languageCode: String, fragment: VodDetailsFragment) {
    val url = ConnectivityHelper.getVodURL(content.id, languageCode, fragment.context).getOrNull()?.url
    // The overload that takes languageCode is the one that sends the result to the download side.
    withContext(Dispatchers.Main) { fragment.handleResult(content, languageCode, url) }
}
