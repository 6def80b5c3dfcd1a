/*
 * Sends the player's stop report to the backend without waiting for it, and reads M3U playlists to
 * find a stream to play. sendStopPlayer launches on a private IO scope whose SupervisorJob keeps
 * one failed report from cancelling the reports that follow, and it returns at once.
 * parseM3uPlaylist suspends on IO and fetches with one lazily built OkHttpClient that every call
 * shares. Every failure of the playlist read becomes null rather than an exception.
 */
package com.garrilin.player

import com.garrilin.api.RetrofitManager
import com.garrilin.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** Player reports to the backend and the M3U playlists some streams come as. */
object PlayerRepository {
    private const val TAG = "PlayerRepository"

    /** Outlives the screen that asks: the stop report is sent on the way out (logout, closing the player). */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client by lazy { OkHttpClient() }

    fun sendStopPlayer(
        accessToken: String,
        deviceType: String,
        stopIndex: Long,
        deviceId: String,
        accountProfileId: String?
    ) {
        scope.launch {
            RetrofitManager.getInstance().apiInterface
                .stopPlayer(accessToken, deviceType, stopIndex, deviceId, accountProfileId)
                .onFailure { Logger.logError(TAG, "stop player report failed", it) }
        }
    }

    /** Returns the first stream the playlist lists, resolved against the playlist's URL; null when there is none. */
    suspend fun parseM3uPlaylist(url: String): String? = withContext(Dispatchers.IO) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                // Blank lines and lines starting with # are skipped, so a body of #EXTM3U,
                // #EXTINF:-1, live/index.m3u8 yields live/index.m3u8.
                val entry = response.body?.string()?.lineSequence()?.map { it.trim() }
                    ?.firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: return@withContext null
                // A relative entry is resolved against the playlist URL, so live/index.m3u8 listed
                // in .../a/list.m3u becomes .../a/live/index.m3u8. When the playlist URL does not
                // parse as HTTP(S), or the entry cannot be resolved, the raw entry is returned
                // instead.
                url.toHttpUrlOrNull()?.resolve(entry)?.toString() ?: entry
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "playlist $url could not be read", e)
            null
        }
    }
}
