/*
 * Runs Media3 video downloads as a foreground service that shows progress under notification id 1
 * on the download_channel channel, using AppController's video download manager. onCreate creates
 * the notification helper and adds one state listener. For each download that finishes, the
 * listener posts its own completed or failed notification and, on failure, removes the download
 * through MyDownloadHelper. onDestroy removes that listener. No scheduler is provided to the base
 * class.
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
import com.garrilin.utils.download.MyDownloadHelper
import java.util.UUID

/**
 * The description resource id of 0 leaves the channel without a description.
 */
class VideosDownloadService : DownloadService(
    /* foregroundNotificationId= */
    1,
    /* foregroundNotificationUpdateInterval= */
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    /* channelId= */
    "download_channel",
    /* channelNameResourceId= */
    R.string.exo_download_notification_channel_name,
    /* channelDescriptionResourceId= */
    0
) {
    /**
     * Set in onCreate after super.onCreate, and used by both the foreground notification and the
     * state listener.
     */
    private lateinit var notificationHelper: DownloadNotificationHelper
    /**
     * Kept so onDestroy removes the same listener instance that onCreate registered.
     */
    private var downloadListener: DownloadManager.Listener? = null

    override fun onCreate() {
        super.onCreate()
        // The channel id matches the constructor's so these notifications use the channel the base
        // class created.
        notificationHelper = DownloadNotificationHelper(this, "download_channel")
        val downloadManager = AppController.getDownloadManager()
        // Each service creation adds one state listener to the shared manager, removed in onDestroy.
        setDownloadListeners(downloadManager)
    }

    override fun onDestroy() {
        // Must use the same AppController manager the listener was added to, or the removal finds
        // nothing.
        downloadListener?.let { AppController.getDownloadManager().removeListener(it) }
        downloadListener = null
        super.onDestroy()
    }

    /**
     * Every call adds another listener, which only logs removals and pause changes, to the shared
     * manager.
     */
    protected override fun getDownloadManager(): DownloadManager {
        val downloadManager = AppController.getDownloadManager()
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

    override fun getForegroundNotification(
        downloads: List<Download>,
        notMetRequirements: Int
    ): Notification {
        // Progress for the current downloads, with an empty message and no tap intent. A fixed 0
        // stands in for the notMetRequirements value received.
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
                // Only completed and failed downloads get a notice. Queued, downloading and other
                // states pass through silently.
                when (download.state) {
                    Download.STATE_COMPLETED -> {
                        notificationHelper.buildDownloadCompletedNotification(
                            AppController.mInstance.applicationContext,
                            com.garrilin.R.drawable.ic_baseline_check_24,
                            null,
                            ""
                        ).let {
                            // A random UUID's hash gives each notice a fresh id, so several
                            // finished downloads each keep their own notification.
                            NotificationUtil.setNotification(
                                AppController.mInstance.applicationContext,
                                UUID.randomUUID().hashCode(),
                                it
                            )
                        }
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
                        // The failed download is removed by its request id after its failure
                        // notice has been posted.
                        MyDownloadHelper.removeDownload(
                            download.request.id
                        )
                    }
                }
            }
        }.also { downloadManager.addListener(it) }
    }

    /**
     * Timeout callback for the foreground-service limit. stopSelf(startId) ends the service only
     * when startId is the latest start.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        Logger.log("VideosDownloadService", "Service timeout reached for startId: $startId, fgsType: $fgsType")
        
        AppController.getDownloadManager()
        
        stopSelf(startId)
    }
}
