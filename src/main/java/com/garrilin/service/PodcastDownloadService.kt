/*
 * Runs Media3 podcast downloads as a foreground service that shows progress under notification id
 * 2 on the podcast_channel_id channel, using the download manager supplied by AppController.
 * onCreate creates the notification helper and registers one state listener. For each download
 * that finishes, the listener posts a separate completed or failed notification and, on failure,
 * removes the download through MyPodcastDownloadHelper. onDestroy unregisters that listener before
 * the base class tears down. getScheduler returns null, so the base class has no scheduler to
 * restart the service.
 */
package com.garrilin.service

import android.app.Notification
import androidx.media3.common.util.NotificationUtil
import androidx.media3.exoplayer.dash.R
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import com.garrilin.application.AppController
import com.garrilin.utils.Logger
import com.garrilin.utils.download.MyPodcastDownloadHelper
import java.util.UUID

/**
 * A channel description resource of 0 means the created channel gets no description.
 */
class PodcastDownloadService : DownloadService(
    /* foregroundNotificationId= */
    2,
    /* foregroundNotificationUpdateInterval= */
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    /* channelId= */
    "podcast_channel_id",
    /* channelNameResourceId= */
    R.string.exo_download_notification_channel_name,
    /* channelDescriptionResourceId= */
    0
) {
    /**
     * Created in onCreate after super.onCreate. getForegroundNotification and the state listener
     * both depend on it.
     */
    private lateinit var notificationHelper: DownloadNotificationHelper
    /**
     * Holds the listener that onCreate added, so onDestroy can remove that same instance. It is
     * null before onCreate and after onDestroy.
     */
    private var downloadListener: DownloadManager.Listener? = null

    override fun onCreate() {
        super.onCreate()
        // This channel id must match the one passed to the constructor so the helper's
        // notifications land on the channel the base class created.
        notificationHelper = DownloadNotificationHelper(this, "podcast_channel_id")
        val downloadManager = AppController.getPodcastDownloadManager()
        // The state listener is added once per service creation and removed in onDestroy.
        setDownloadListeners(downloadManager)
    }

    override fun onDestroy() {
        // Removes only the listener from setDownloadListeners, and uses the same AppController
        // manager it was added to.
        downloadListener?.let { AppController.getPodcastDownloadManager().removeListener(it) }
        downloadListener = null
        super.onDestroy()
    }

    /**
     * Each call registers another logging-only listener on the shared manager before returning it.
     */
    protected override fun getDownloadManager(): DownloadManager {
        val downloadManager = AppController.getPodcastDownloadManager()
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadRemoved(
                downloadManager: DownloadManager,
                download: Download
            ) {
                Logger.log("DownloadService", "onDownloadRemoved")
            }

            override fun onDownloadsPausedChanged(
                downloadManager: DownloadManager,
                downloadsPaused: Boolean
            ) {
                if (downloadsPaused) {
                    Logger.log("DownloadService", "downloadsPaused")
                } else
                    Logger.log("DownloadService", "downloadsPaused false")
            }
        })
        return downloadManager
    }

    protected override fun getScheduler(): Scheduler? {
        return null
    }

    /**
     * Builds the ongoing progress notification from the base class's current download list, with
     * an empty message and no tap intent. notMetRequirements is sent as 0, so the value received
     * here is not shown.
     */
    override fun getForegroundNotification(
        downloads: List<Download>,
        notMetRequirements: Int
    ): Notification {
        return notificationHelper.buildProgressNotification(
            this, com.garrilin.R.drawable.download_icon,  /* contentIntent= */
            null,  /* message= */
            "", downloads,  /* notMetRequirements= */
            0
        )
    }

    private fun setDownloadListeners(downloadManager: DownloadManager) {
        downloadListener = object : DownloadManager.Listener {
            override fun onDownloadChanged(
                downloadManager: DownloadManager,
                download: Download,
                finalException: Exception?
            ) {
                super.onDownloadChanged(downloadManager, download, finalException)
                // Only the completed, failed and queued states are handled. Other states, such as
                // downloading or removing, do nothing here.
                when (download.state) {
                    Download.STATE_COMPLETED -> {
                        notificationHelper.buildDownloadCompletedNotification(
                            AppController.mInstance.applicationContext,
                            com.garrilin.R.drawable.ic_baseline_check_24,
                            null,
                            ""
                        ).let {
                            // The hash of a random UUID gives each completion its own id, so a
                            // later completion does not replace an earlier notice. Two notices
                            // share an id only if their hashes collide.
                            NotificationUtil.setNotification(
                                AppController.mInstance.applicationContext,
                                UUID.randomUUID().hashCode(),
                                it
                            )
                        }
                        Logger.log("DownloadService", "STATE_COMPLETED")
                    }

                    Download.STATE_FAILED -> {
                        notificationHelper.buildDownloadFailedNotification(
                            AppController.mInstance.applicationContext,
                            com.garrilin.R.drawable.error_dialog_icon,
                            null,
                            ""
                        ).let {
                            NotificationUtil.setNotification(
                                AppController.mInstance.applicationContext,
                                UUID.randomUUID().hashCode(),
                                it
                            )
                        }
                        // Runs after the failure notice is posted, and is keyed by the request id
                        // of the download that failed.
                        MyPodcastDownloadHelper.removeDownload(
                            download.request.id
                        )
                        Logger.log("DownloadService", "STATE_FAILED")
                    }

                    Download.STATE_QUEUED -> {
                        Logger.log("DownloadService", "STATE_QUEUED")
                    }
                }
            }
        }.also { downloadManager.addListener(it) }
    }

    /**
     * Called when the platform's foreground-service time limit for this start is reached.
     * stopSelf(startId) stops the service only if no later start command has arrived.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        Logger.log("PodcastDownloadService", "Service timeout reached for startId: $startId, fgsType: $fgsType")
        
        AppController.getPodcastDownloadManager()
        
        stopSelf(startId)
    }
}
