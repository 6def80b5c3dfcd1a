/*
 * Runs playback as a Media3 session service around the player held by ExoPlayerSingleton, and ties
 * a player notification to the service's foreground state. onCreate builds the MediaSession and a
 * PlayerNotificationManager only when the shared player exists. Otherwise the session stays null
 * and onGetSession hands controllers null. A posted notification promotes the service to the
 * foreground, and a cancelled one takes it out and stops it. onDestroy releases the session and
 * then detaches the notification manager from the player.
 */
package com.garrilin.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.ui.PlayerNotificationManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.player.ExoPlayerSingleton
import com.garrilin.utils.Logger
import com.garrilin.utils.StringUtil

/**
 * A foreground service that manages media playback with Media3.
 */
class PlaybackService : MediaSessionService() {
    private val TAG: String = PlaybackService::class.java.simpleName
    /**
     * Null until onCreate finds a player, and set back to null in onDestroy. onGetSession and the
     * notification's content intent both read it.
     */
    private var mediaSession: MediaSession? = null
    /**
     * Assigned only in the player != null branch of onCreate, the same branch that sets
     * mediaSession. onDestroy reaches it only through the mediaSession non-null check.
     */
    private lateinit var playerNotificationManager: PlayerNotificationManager

    override fun onCreate() {
        super.onCreate()
        val context = this
        val player = ExoPlayerSingleton.getInstance(context).player
        Logger.log(TAG, "onCreate " + (player != null))

        // With no player, neither the session nor the notification is created, so nothing promotes
        // the service to the foreground.
        if (player != null) {
            // Create a MediaSession
            mediaSession = MediaSession.Builder(context, player)
                .setId(StringUtil.getRandomString(20))
                .build()

            // Set up PlayerNotificationManager for the notification
            val channelId = this.getString(R.string.default_notification_channel_id)

            // Check if notification channel exists
            val notificationManager = getSystemService(NotificationManager::class.java)
            // The channel is looked up only for the log line. A null result does not stop the
            // builder from using this channel id.
            val channel = notificationManager.getNotificationChannel(channelId)
            Logger.log(TAG, "Notification channel exists: ${channel != null}")

            // 1001 is the notification id that comes back in onNotificationPosted and is used
            // there for startForeground and cancel.
            val builder = PlayerNotificationManager.Builder(context, 1001, channelId)
                .setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
                    override fun getCurrentContentTitle(player: Player): CharSequence {
                        Logger.log(TAG, "getCurrentContentTitle")
                        // Falls back to the built-in English text when the key is absent or maps
                        // to an empty string.
                        return AppController.stringsMap["playback_moved_to_bg"].takeUnless { it.isNullOrEmpty() } ?: "Playback moved to background"
                    }

                    // Tapping the notification opens the session activity. This is null while
                    // mediaSession is null.
                    override fun createCurrentContentIntent(player: Player) =
                        mediaSession?.sessionActivity

                    override fun getCurrentContentText(player: Player): CharSequence? {
                        Logger.log(TAG, "getCurrentContentText")
                        // The text is the singleton's currentTitle, not the player's media
                        // metadata.
                        return ExoPlayerSingleton.getInstance(applicationContext).currentTitle
                    }
                    override fun getCurrentSubText(player: Player): CharSequence? {
                        return null
                    }

                    override fun getCurrentLargeIcon(
                        player: Player,
                        callback: PlayerNotificationManager.BitmapCallback
                    ): Bitmap? {
                        Logger.log(TAG, "getCurrentLargeIcon")
                        // Decodes the bundled icon synchronously on every request and never uses
                        // the callback.
                        return BitmapFactory.decodeResource(applicationContext.resources, R.drawable.notification_icon)
                    }
                })
                .setNotificationListener(object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(
                        notificationId: Int,
                        notification: Notification,
                        ongoing: Boolean
                    ) {
                        Logger.log(TAG, "onNotificationPosted startForeground")
                        // startForeground can throw when the platform refuses foreground
                        // promotion. The catch then cancels the posted notification and stops the
                        // service rather than leave it running unpromoted.
                        try {
                            startForeground(notificationId, notification)
                        } catch (e: Exception) {
                            Logger.log(TAG, "onNotificationPosted startForeground exception: ${e.message}")
                            // If startForeground fails, remove the notification
                            notificationManager.cancel(notificationId)
                            // Also stop the service if we can't start it in foreground
                            stopSelf()
                        }
                    }

                    // Any cancellation, by the user or by the manager, removes the foreground
                    // notification and stops the service.
                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        Logger.log(TAG, "onNotificationCancelled stopForeground")
                        stopForeground(STOP_FOREGROUND_REMOVE)
                        stopSelf()
                    }
                })

            playerNotificationManager = builder.build()
            // Once the player is attached, the manager posts and updates the notification as the
            // player's state changes.
            playerNotificationManager.setPlayer(player)
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return mediaSession
    }

    override fun onDestroy() {
        Logger.log(TAG, "onDestroy")
        // The shared player itself is not released here, so detaching the notification manager
        // stops it from posting for that player after the service is gone.
        mediaSession?.let {
            it.release()
            mediaSession = null
            playerNotificationManager.setPlayer(null)
        }
        super.onDestroy()
    }

}
