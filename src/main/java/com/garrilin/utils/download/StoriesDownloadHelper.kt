/*
 * Looks up and controls reel downloads in the stories download manager held by AppController. Each
 * download is read back as a DownloadedStory built from the JSON stored in its request data.
 * Resume and removal are sent as commands to StoriesDownloadService rather than applied to the
 * index directly. Reads go to the download index, which may still show the old state until the
 * service has handled a command.
 */
package com.garrilin.utils.download

import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadService

import com.garrilin.application.AppController
import com.garrilin.models.stories.DownloadedStory
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesDownloadService
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger

import org.json.JSONObject

/**
 * Reels fetched ahead into the stories cache. Each download's id is the story id and its data is
 * the JSON {"story": StoryResponse}, so a cached reel can be shown without the network.
 */
object StoriesDownloadHelper {

    private const val TAG = "StoriesDownloadHelper"

    /**
     * True only when the download is complete; queued, running, stopped or failed downloads give
     * false.
     */
    fun isDownloaded(id: String): Boolean = getDownload(id)?.state == Download.STATE_COMPLETED

    /** The download in any state, or null when the reel was never queued or has been removed. */
    fun getDownload(id: String): Download? = AppController.storiesDownloadManager.downloadIndex.getDownload(id)

    /**
     * The reel stored with the download, and the stream address the player reads through the
     * stories cache; null when the stored data can't be read.
     */
    fun convertDownloadToStory(download: Download): DownloadedStory? {
        val story = readStory(download) ?: return null
        return DownloadedStory(story, download.request.uri)
    }

    /** Lets a download that was stopped go on. */
    fun resumeDownload(id: String) {
        // Clearing the stop reason with STOP_REASON_NONE lets the manager restart the download.
        // The final false starts the service without foreground status.
        DownloadService.sendSetStopReason(
            AppController.mInstance.applicationContext,
            StoriesDownloadService::class.java,
            id,
            Download.STOP_REASON_NONE,
            false
        )
    }

    fun removeDownload(id: String) {
        // Removal also goes through the service, so the download stays in the index until the
        // service has handled the command.
        DownloadService.sendRemoveDownload(
            AppController.mInstance.applicationContext,
            StoriesDownloadService::class.java,
            id,
            false
        )
    }

    /** Fully downloaded reels only: partial ones would stall when played offline. */
    fun getDownloadedItems(): List<DownloadedStory> {
        val downloadedStories = mutableListOf<DownloadedStory>()
        // use closes the cursor even if reading a row throws.
        AppController.storiesDownloadManager.downloadIndex.getDownloads(Download.STATE_COMPLETED).use { cursor ->
            while (cursor.moveToNext()) {
                // Rows whose stored story can't be read are skipped, so one bad entry does not
                // empty the list.
                convertDownloadToStory(cursor.download)?.let { downloadedStories.add(it) }
            }
        }
        return downloadedStories
    }

    private fun readStory(download: Download): StoryResponse? {
        return try {
            // The request data is decoded as UTF-8 and parsed as a JSON object; a download without
            // a "story" member gives null.
            val data = JSONObject(Util.fromUtf8Bytes(download.request.data))
            if (!data.has("story")) return null
            DefaultGson.getInstance().fromJson(data.get("story").toString(), StoryResponse::class.java)
        } catch (e: Exception) {
            Logger.logError(TAG, "Can't read the story of download ${download.request.id}", e)
            null
        }
    }
}
