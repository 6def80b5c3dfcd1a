/*
 * Fetches the trailer URL for the given content and passes it to handleResult on the main thread.
 */
package com.garrilin.player

import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.ConnectivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.loadTrailerUrl(contentSimplified: ContentSimplified) {
    val result = ConnectivityHelper.getTrailerURL(contentSimplified.id, applicationContext)
    val url = result.getOrNull()?.url

    // A failed result or missing URL skips handleResult, though the switch to the main dispatcher
    // still happens.
    withContext(Dispatchers.Main) {
        url?.let { handleResult(contentSimplified, it) }
    }
}
