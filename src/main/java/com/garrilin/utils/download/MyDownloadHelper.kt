/*
 * Starts, lists, queries and controls VOD downloads through VideosDownloadService and the VOD
 * download index. downloadMedia prepares the stream, then queues a request keyed by either a
 * language id from DownloadUtil or the content id. The request data holds the serialized VOD and
 * the current profile id. getDownloadedItems reads that data back, and isDownloaded filters by it.
 * The other operations only send commands to the service, so their effects land after the call
 * returns.
 */
package com.garrilin.utils.download

import android.net.Uri
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadCursor
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.garrilin.application.AppController
import com.garrilin.models.DownloadedMedia
import com.garrilin.models.content.ContentSimplified
import com.garrilin.service.VideosDownloadService
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil
import org.json.JSONObject
import java.io.IOException

object MyDownloadHelper {
    /**
     * langId is used only when the content reports multiple language streams; otherwise the
     * request is keyed by the content id. isDownloaded, getDownload and removeDownload must later
     * get that same id.
     */
    fun downloadMedia(contentSimplified: ContentSimplified, uri: String, langId: String? = null) {
        val dataSourceFactory = DefaultHttpDataSource.Factory()

        val downloadHelper =
            DownloadHelper.forMediaItem(                AppController.mInstance.applicationContext,
                MediaItem.Builder().setUri(Uri.parse(uri)).build(),
                null,
                dataSourceFactory
            )
        // The request can only be built once preparation has resolved the media's tracks, so
        // queueing happens inside onPrepared and not after this call returns.
        downloadHelper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
                val downloadRequest: DownloadRequest

                val vodString = DefaultGson.instance.toJson(contentSimplified)

                val data = JSONObject()
                // The VOD goes in as a JSON string, not as a nested object, so the reader calls
                // toString on it before passing it back to Gson.
                data.put("vod", vodString)
                data.put("userId", UserUtil.getUserProfileId())

                // Example: a VOD with id "42" downloaded with langId "42en" is stored under
                // "42en". Single-language content ignores langId and is stored under "42".
                if (contentSimplified.hasMultipleLanguageStreams() && !langId.isNullOrEmpty()) {
                    downloadRequest = helper.getDownloadRequest(langId, Util.getUtf8Bytes(data.toString()))
                } else {
                    downloadRequest = helper.getDownloadRequest(contentSimplified.id, Util.getUtf8Bytes(data.toString()))
                }

                // The final false asks for the service to be started without a foreground start.
                DownloadService.sendAddDownload(
                    AppController.mInstance.applicationContext,
                    VideosDownloadService::class.java,
                    downloadRequest,
                    false
                )
            }

            // A failed preparation only notifies the user and logs. Nothing is queued and no retry
            // follows.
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

    // VOD related
    fun getDownloadedItems(): List<DownloadedMedia> {
        Logger.log("MyDownloadHelper", "getDownloadedItems")

        val vodItems = mutableListOf<DownloadedMedia>()

        // Reads every entry in the VOD index whatever its state, so queued, running and failed
        // downloads are listed along with completed ones.
        val downloadCursor: DownloadCursor =
            AppController.downloadManager.downloadIndex.getDownloads()

        if (downloadCursor.moveToFirst()) {
            do {
                val stringToConvert = Util.fromUtf8Bytes(downloadCursor.download.request.data)

                Logger.log("MyDownloadHelper","getDownloadedItems string to convert to json: $stringToConvert")

                // Unparseable request data is logged and leaves vod null, so that entry is skipped
                // and the loop moves on to the next one.
                val data = try {
                    JSONObject(stringToConvert)
                } catch (e: Exception) {
                    Logger.logError(
                        "MyDownloadHelper",
                        "getDownloadedItems failed to convert to jsonObject",
                        e
                    )
                    null
                }

                var vodRaw: Any? = null
                // Stays empty when the data has no userId key.
                var userId: String? = ""

                if (data != null) {
                    Logger.log(
                        "MyDownloadHelper",
                        "getDownloadedItems successfully converted to json: $data"
                    )

                    if (data.has("userId"))
                        userId = data.getString("userId")
                    if (data.has("vod"))
                        vodRaw = data.get("vod")
                }

                var vod: ContentSimplified? = null
                if (vodRaw != null) {
                    vod = DefaultGson.instance.fromJson(
                        vodRaw.toString(),
                        ContentSimplified::class.java
                    )
                }

                val downloadUri = downloadCursor.download.request.uri
                val downloadId = downloadCursor.download.request.id

                // Entries without a "vod" key are left out, so the list can be shorter than the
                // index.
                if (vod != null) {
                    val vodItem = DownloadedMedia(downloadUri, vod, downloadId, userId)

                    vodItems.add(vodItem)
                }
            } while (downloadCursor.moveToNext())
        }

        downloadCursor.close()

        return vodItems
    }

    /**
     * Rebuilds the whole listing on each call, and DownloadUtil calls this once per language id.
     * Entries in any index state count, so a queued or partly downloaded entry also returns true.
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
     * Returns the first index entry with this id, ignoring which profile owns it. The cursor is
     * closed on both return paths.
     */
    fun getDownload(id: String): Download? {
        val downloadCursor: DownloadCursor = AppController.downloadManager.downloadIndex.getDownloads()
        downloadCursor.use {
            if (downloadCursor.moveToFirst()) {
                do {
                    if (downloadCursor.download.request.id == id){
                        return downloadCursor.download
                    }
                } while (downloadCursor.moveToNext())
            }
        }
        return null
    }

    // VOD CRUD
    fun removeDownload(id: String) {
        // Removal is keyed by request id. For multi-language content, pass the language id, not
        // the content id.
        DownloadService.sendRemoveDownload(
            AppController.mInstance.applicationContext,
            VideosDownloadService::class.java,
            id,
            false
        )
    }

    fun removeAllDownloads() {
        DownloadService.sendRemoveAllDownloads(
            AppController.mInstance.applicationContext,
            VideosDownloadService::class.java,
            false
        )
    }

    /**
     * The reason is stored on the index entry, and media3 does not run a download while its stop
     * reason is nonzero.
     */
    fun setStopReasonForDownload(id: String, stopReason: Int) {
        DownloadService.sendSetStopReason(
            AppController.mInstance.applicationContext,
            VideosDownloadService::class.java,
            id,
            stopReason,
            false
        )
    }

    /**
     * Zero is media3's no-stop-reason value, so the entry becomes eligible to run again.
     */
    fun clearStopReasonForDownload(id: String) {
        DownloadService.sendSetStopReason(
            AppController.mInstance.applicationContext,
            VideosDownloadService::class.java,
            id,
            0,
            false
        )
    }

    /**
     * Applies to the whole manager rather than one id, and leaves each entry's stop reason
     * unchanged.
     */
    fun pauseAllDownloads() {
        DownloadService.sendPauseDownloads(
            AppController.mInstance.applicationContext,
            VideosDownloadService::class.java,
            false
        )
    }

    fun resumeAllDownloads() {
        DownloadService.sendResumeDownloads(
            AppController.mInstance.applicationContext,
            VideosDownloadService::class.java,
            false
        )
    }
}
