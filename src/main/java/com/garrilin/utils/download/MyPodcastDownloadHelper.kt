/*
 * Downloads podcast episodes through PodcastDownloadService and the podcast download index, then
 * lists, checks and removes them. downloadPodcast prepares the episode URL and queues a request
 * keyed by the podcast id. The request data holds the serialized podcast and the current profile
 * id. getDownloadedItems decodes that data, and isDownloaded matches entries by id and profile.
 * Add and remove are sent to the service, so they finish after the calls return.
 */
package com.garrilin.utils.download

import android.net.Uri
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.offline.DownloadCursor
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.garrilin.application.AppController
import com.garrilin.models.DownloadedPodcast
import com.garrilin.models.Podcast
import com.garrilin.service.PodcastDownloadService
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil
import org.json.JSONObject
import java.io.IOException

object MyPodcastDownloadHelper {
    /**
     * Unlike the VOD path, there is no language id. Every episode is keyed by podcast.id, so
     * downloading it again reuses the same request id.
     */
    fun downloadPodcast(podcast: Podcast) {
        val dataSourceFactory = DefaultHttpDataSource.Factory()

        val downloadHelper =
            DownloadHelper.forMediaItem(
                AppController.mInstance.applicationContext,
                MediaItem.Builder().setUri(Uri.parse(podcast.url)).build(),
                null,
                dataSourceFactory
            )
        downloadHelper.prepare(object : DownloadHelper.Callback {
            // Runs only after the tracks are resolved. The "podcast" value is stored as a JSON
            // string, which getDownloadedItems later passes back to Gson.
            override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
                val podcastString = DefaultGson.instance.toJson(podcast)

                val data = JSONObject()
                data.put("podcast", podcastString)
                data.put("userId", UserUtil.getUserProfileId())

                val downloadRequest: DownloadRequest =
                    helper.getDownloadRequest(podcast.id, Util.getUtf8Bytes(data.toString()))

                DownloadService.sendAddDownload(
                    AppController.mInstance.applicationContext,
                    PodcastDownloadService::class.java,
                    downloadRequest,
                    false
                )
                // Logged once the add command is sent, not when the download finishes.
                Logger.log(
                    "DownloadService",
                    "onPrepared podcast uri " + podcast.url
                )

            }

            // A failed preparation only shows a toast and logs. Nothing is queued.
            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                e.printStackTrace()
                Toast.makeText(
                    AppController.mInstance.applicationContext,
                    AppController.stringsMap["something_went_wrong"].toString(),
                    Toast.LENGTH_SHORT
                ).show()

                Logger.logError(
                    "DownloadService",
                    "onPrepareError",
                    e
                )
            }
        })
    }

    /**
     * Each call rebuilds the full listing. Entries in any index state count, so a queued or
     * partial episode also returns true.
     */
    fun isDownloaded(id: String): Boolean {
        for (downloadedMedia in getDownloadedItems()) {
            // If its correct id and the user is the same
            if (downloadedMedia.downloadId == id && downloadedMedia.userId == UserUtil.getUserProfileId()) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike the VOD listing, malformed request data makes JSONObject throw here and aborts the
     * whole listing. The cursor is closed once the listing ends.
     */
    fun getDownloadedItems(): List<DownloadedPodcast> {
        val downloadedPodcasts = mutableListOf<DownloadedPodcast>()

        val downloadCursor: DownloadCursor =
            AppController.podcastDownloadManager.downloadIndex.getDownloads()

        downloadCursor.use {
            if (downloadCursor.moveToFirst()) {
                do {
                    val data = Util.fromUtf8Bytes(downloadCursor.download.request.data)

                    val jsonObject = JSONObject(data)
                    // A missing userId becomes an empty string, so that entry matches isDownloaded
                    // only for an empty profile id.
                    val userId: String = if (jsonObject.has("userId")) jsonObject.getString("userId") else ""

                    var podcastRaw: Any? = null
                    if (jsonObject.has("podcast"))
                        // The value is the JSON string written in onPrepared; toString below
                        // returns it unchanged for Gson.
                        podcastRaw = jsonObject["podcast"]

                    var podcast: Podcast? = null
                    if (podcastRaw != null) {
                        podcast = DefaultGson.instance.fromJson(
                            podcastRaw.toString(),
                            Podcast::class.java
                        )
                    }

                    val downloadUri = downloadCursor.download.request.uri
                    val downloadId = downloadCursor.download.request.id

                    // Entries with no "podcast" key are skipped rather than listed with empty
                    // data.
                    if (podcast != null) {
                        val downloadedPodcast = DownloadedPodcast(downloadUri, podcast, downloadId, userId)
                        downloadedPodcasts.add(downloadedPodcast)
                    }
                } while (downloadCursor.moveToNext())
            }
        }

        return downloadedPodcasts
    }

    /**
     * id must be the podcast id the request was keyed by. The service removes the entry after this
     * returns.
     */
    fun removeDownload(id: String) {
        DownloadService.sendRemoveDownload(
            AppController.mInstance.applicationContext,
            PodcastDownloadService::class.java,
            id,
            false
        )
    }
}
