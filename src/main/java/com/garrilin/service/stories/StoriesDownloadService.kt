/*
 * Runs the media3 download service for stories on the shared stories download manager held by
 * AppController. When the service is created, it registers a state listener once per process. The
 * flag AppController.isListenerRegistered guards that registration, so a recreated service does
 * not add the listener again. The listener logs each state change and passes failed downloads to
 * StoriesDownloadHelper for removal. When a download is queued, the listener reads the request's
 * JSON payload, and for stories marked for partial download it starts a coroutine that polls the
 * download and removes it once 1 MB is reached.
 */
package com.garrilin.service.stories

import android.app.Notification

import androidx.media3.common.util.Util
import androidx.media3.exoplayer.dash.R
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler

import com.garrilin.application.AppController
import com.garrilin.models.stories.StoryResponse
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger
import com.garrilin.utils.download.StoriesDownloadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * FOREGROUND_NOTIFICATION_ID_NONE runs the service without a foreground notification, which is why
 * getForegroundNotification can return a blank Notification.
 */
class StoriesDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    "download_channel",
    R.string.exo_download_notification_channel_name,
    0) {

    private val TAG = StoriesDownloadService::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        // The flag lives in AppController rather than in this instance, so the guard holds across
        // service restarts within the same process.
        if (!AppController.isListenerRegistered) {
            setDownloadListeners(AppController.storiesDownloadManager)
            AppController.isListenerRegistered = true
        }
    }

    /**
     * Each call attaches one more listener that only logs removals and a pause of all downloads.
     */
    override fun getDownloadManager(): DownloadManager {
        val downloadManager = AppController.storiesDownloadManager
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadRemoved(
                downloadManager: DownloadManager,
                download: Download
            ) {
                Logger.log(TAG, "onDownloadRemoved")
            }

            override fun onDownloadsPausedChanged(
                downloadManager: DownloadManager,
                downloadsPaused: Boolean
            ) {
                if (downloadsPaused)
                    Logger.log(TAG, "downloadsPaused")
            }
        })
        return downloadManager
    }

    /**
     * With no scheduler, downloads are not restarted by the system when their requirements become
     * met while the service is stopped.
     */
    override fun getScheduler(): Scheduler? {
        return null
    }

    override fun getForegroundNotification(
        downloads: List<Download>,
        notMetRequirements: Int
    ): Notification {
        return Notification()
    }

    private fun setDownloadListeners(downloadManager: DownloadManager) {
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(
                downloadManager: DownloadManager,
                download: Download,
                finalException: Exception?
            ) {
                super.onDownloadChanged(downloadManager, download, finalException)
                when (download.state) {
                    Download.STATE_QUEUED -> {
                        Logger.log(TAG, "STATE_QUEUED " + download.request.id)
                        // Partial-download tracking starts only from the queued state, so a
                        // download that skips straight to another state is never tracked.
                        trackProgress(download)
                    }
                    Download.STATE_STOPPED -> {
                        Logger.log(TAG, "STATE_STOPPED " + download.request.id)
                    }
                    Download.STATE_DOWNLOADING -> {
                        Logger.log(TAG, "STATE_DOWNLOADING " + download.request.id);
                    }
                    Download.STATE_COMPLETED -> {
                        Logger.log(TAG, "STATE_COMPLETED " + download.request.id);
                    }
                    Download.STATE_FAILED -> {
                        Logger.log(TAG, "STATE_FAILED " + download.request.id);
                        // The download is removed by its request id, the same key used for lookups
                        // in trackProgress.
                        StoriesDownloadHelper.removeDownload(download.request.id)
                    }
                    Download.STATE_REMOVING -> {
                        Logger.log(TAG, "STATE_REMOVING " + download.request.id);
                    }
                    Download.STATE_RESTARTING -> {
                        Logger.log(TAG, "STATE_RESTARTING " + download.request.id);
                    }
                }
            }
        })
    }

    private fun trackProgress(download: Download) {

        /**
         * Track state for specific stories.
         * Cache until 1MB is downloaded and then, remove the download.
         */

        val response = Util.fromUtf8Bytes(download.request.data)
        // The request data is expected to be UTF-8 JSON; a missing "story" key leaves
        // storyResponse null, and nothing is tracked.
        val mainObj = JSONObject(response)
        var storyResponse: StoryResponse? = null

        val storyObj = if (mainObj.has("story")) mainObj.get("story") else null
        if (storyObj != null) {
            val gson = DefaultGson.getInstance()
            storyResponse = gson.fromJson(storyObj.toString(), StoryResponse::class.java)
        }

        // Elvis binds tighter than &&, so a null or false downloadPartially skips tracking. For
        // example, a flagged story queued with 0 bytes starts the coroutine.
        if (storyResponse?.downloadPartially ?: false && download.bytesDownloaded < 1048576) {
            CoroutineScope(Dispatchers.Default).launch {
                // The live download is polled (the one given is a snapshot taken at STATE_QUEUED); a
                // download that ends below 1 MB is complete and stays.
                var live: Download? = download
                // The loop ends when the download disappears, reaches 1 MB, or leaves the queued
                // and downloading states. For example, a clip that completes at 600 KB exits with
                // a state of completed and is kept.
                while (live != null && live.bytesDownloaded < 1048576 && live.state in listOf(Download.STATE_QUEUED, Download.STATE_DOWNLOADING)) {
                    delay(500)
                    live = StoriesDownloadHelper.getDownload(download.request.id)
                }
                if (live != null && live.bytesDownloaded >= 1048576) StoriesDownloadHelper.removeDownload(download.request.id)
            }
        }

    }

    /**
     * The platform calls this when the service's foreground time limit runs out; stopping with
     * this startId ends only that start request.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        Logger.log(TAG, "Service timeout reached for startId: $startId, fgsType: $fgsType")
        val downloadManager = AppController.storiesDownloadManager
        stopSelf(startId)
    }
}
