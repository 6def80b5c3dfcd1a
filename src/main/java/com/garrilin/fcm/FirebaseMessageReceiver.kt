/*
 * Turns incoming Firebase data messages into system notifications and in-app signals, and stores
 * each refreshed push token. onMessageReceived reads the "code", "title" and "body" entries from
 * the data map and dispatches on the code: notification codes build a SplashscreenActivity intent
 * carrying the payload as extras, wrap it in a PendingIntent and post it. After posting, it
 * announces the event on AppEventBus and by local broadcast and sets the unread flag in
 * PreferencesManager. REFRESH_LIVE_CHANNELS posts nothing and starts a background refresh instead.
 * Messages with an empty data map or any other code are only logged.
 */
package com.garrilin.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garrilin.R
import com.garrilin.analytics.kochava.Kochava
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.fcm.FCMCodes.INSIDE_COMMUNITY
import com.garrilin.fcm.FCMCodes.INSIDE_COMMUNITY_REPLY
import com.garrilin.fcm.FCMCodes.NOTIFICATION
import com.garrilin.fcm.FCMCodes.REFRESH_LIVE_CHANNELS
import com.garrilin.ui.activity.SplashscreenActivity
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.constants.IntentKeys

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirebaseMessageReceiver : FirebaseMessagingService() {

    private val TAG = "FirebaseMessageReceiver"

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Called when Firebase issues a new token: it is saved locally and forwarded to Kochava so
     * both hold the current value.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PreferencesManager.setFCMToken(token, applicationContext)
        Kochava.sendFCMToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log(TAG, "onMessageReceived data: ${remoteMessage.data}")
        Logger.log(TAG, "onMessageReceived notification: ${remoteMessage.notification}")

        // Only the data payload drives behaviour; a message carrying just a notification block is
        // logged above and otherwise ignored.
        if (!remoteMessage.data.isEmpty()) {
            val code = remoteMessage.data["code"]
            val title = remoteMessage.data["title"]
            val message = remoteMessage.data["body"]

            // A null or unmatched code falls through every branch, so nothing is shown, broadcast
            // or flagged.
            when (code) {
                INSIDE_COMMUNITY -> {
                    showInsideCommunityNotification(title, message)
                    sendBroadcastNotificationReceived()
                    PreferencesManager.setHasUnreadNotifications(true)
                    return
                }
                INSIDE_COMMUNITY_REPLY -> {
                    // With no stored user, the reply branch does nothing and control drops out of
                    // the when without posting, broadcasting or setting the unread flag.
                    if (PreferencesManager.getUser() != null) {
                        showInsideCommunityReplyNotification(title, message, remoteMessage.data["topicId"], remoteMessage.data["subTopicId"], remoteMessage.data["commentId"],remoteMessage.data["replyId"])
                        sendBroadcastNotificationReceived()
                        PreferencesManager.setHasUnreadNotifications(true)
                        return
                    }
                }
                // This is the only handled code that shows nothing and leaves the unread flag
                // untouched.
                REFRESH_LIVE_CHANNELS -> {
                    sendRefreshLiveChannelPlayerEvent()
                    return
                }
                // The order within each notifying branch is post, announce, then flag unread; the
                // returns keep the branches exclusive.
                NOTIFICATION -> {
                    showNotification(title, message, remoteMessage.data["contentId"], remoteMessage.data["contentType"])
                    sendBroadcastNotificationReceived()
                    PreferencesManager.setHasUnreadNotifications(true)
                    return
                }
            }
        }
    }

    private fun sendRefreshLiveChannelPlayerEvent() {
        // A new scope on the IO dispatcher is created per call so onMessageReceived returns at
        // once; the launched job is not tied to the service's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            refreshLiveChannelPlayerEvent()
        }
    }

    private fun showNotification(title: String?, message: String?, contentId: String?, contentType: String?) {
        Logger.log(TAG, "show regular notification $title, $message, $contentId, $contentType")

        val intent = createNotificationIntent(title, message, contentId, contentType)
        showNotification(intent, title, message)
    }

    private fun showInsideCommunityReplyNotification(title: String?, message: String?, topicId: String?, subTopicId: String?, commentId: String?, replyId: String?) {
        Logger.log(TAG, "show comment reply notification $title, $message, $topicId, $subTopicId $commentId $replyId")

        val intent = createInsideCommunityReplyIntent(title, message, topicId, subTopicId, commentId, replyId)
        showNotification(intent, title, message)
    }

    private fun showInsideCommunityNotification(title: String?, message: String?) {
        Logger.log(TAG, "show inside community notification $title, $message")

        val intent = createInsideCommunityIntent(title, message)
        showNotification(intent, title, message)
    }

    /**
     * Extras use "notification_intent_" keys, which the splash screen must read back; contentId
     * and contentType come straight from the payload and may be null.
     */
    private fun createNotificationIntent(title: String?, message: String?, contentId: String?, contentType: String?): Intent {
        val intent = Intent(this, SplashscreenActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes
            // the splash screen the root of a fresh task, discarding any screens already open.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("notification_intent_title", title)
            putExtra("notification_intent_message", message)
            putExtra("notification_intent_content_id", contentId)
            putExtra("notification_intent_content_type", contentType)
        }
        return intent
    }

    /**
     * Fixes the content type to "comment" so the receiving screen can tell this route apart from
     * the generic one, whose type comes from the payload.
     */
    private fun createInsideCommunityReplyIntent(title: String?, message: String?, topicId: String?, subTopicId: String?, commentId: String?, replyId: String?): Intent {
        val intent = Intent(this, SplashscreenActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("notification_intent_content_type", "comment")
            putExtra("notification_intent_title", title)
            putExtra("notification_intent_message", message)
            putExtra("notification_intent_topic_id", topicId)
            putExtra("notification_intent_subtopic_id", subTopicId)
            putExtra("notification_intent_comment_id", commentId)
            putExtra("notification_intent_reply_id", replyId)
        }
        return intent
    }

    /**
     * Same launch shape with content type "community" and no content ids, so the target screen
     * relies on the type alone.
     */
    private fun createInsideCommunityIntent(title: String?, message: String?): Intent {
        val intent = Intent(this, SplashscreenActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("notification_intent_content_type", "community")
            putExtra("notification_intent_title", title)
            putExtra("notification_intent_message", message)
        }
        return intent
    }

    private fun showNotification(intent: Intent, title: String?, message: String?) {
        // A random request code gives each notification its own PendingIntent; sharing a code with
        // an equal intent could return an earlier PendingIntent still holding the old extras.
        val pendingIntent = PendingIntent.getActivity(
            this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE
        )

        // Posts to the channel whose id is in default_notification_channel_id; on Android 8 and
        // later that channel must already exist or the notification is not shown.
        val notificationBuilder =
            NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(NotificationManager::class.java)

        // The notification id is always 0, so each new notification replaces the one still on
        // screen instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun sendBroadcastNotificationReceived() {
        // The tryEmit result is ignored; with no collector, or with a full buffer, the bus event
        // is lost while the local broadcast below is still sent.
        AppEventBus.tryEmit(AppEvent.FcmNotificationReceived)
        // SettingsFragment listens for the local broadcast, not the bus.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(IntentKeys.FCM_NOTIFICATION_RECEIVED))
    }

}
