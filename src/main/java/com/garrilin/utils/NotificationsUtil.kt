/*
 * Derives the stored unread flag from an inbox list and broadcasts it as a launcher badge.
 * setBadge reads the flag from PreferencesManager. For that reason setUnreadNotifications must run
 * first for the badge to reflect the latest list.
 */
package com.garrilin.utils

import android.content.Context
import android.content.Intent

import com.garrilin.models.Notification

/**
 * Keeps the stored "has unread messages" flag in step with the inbox and shows it on the app icon.
 */
object NotificationsUtil {

    /** Status the server gives a message once it has been opened or marked. */
    private const val STATUS_READ = "read"

    /**
     * Launcher badge broadcast understood by the launchers that draw counts on app icons; others
     * ignore it, as Android itself has no icon badge API.
     */
    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    /** A null list (a failed request) counts as nothing unread. */
    fun setUnreadNotifications(notifications: List<Notification>?) {
        // A message whose status is anything but "read", null included, counts as unread. Both a
        // null list and an empty list store false.
        val hasUnread = notifications?.any { it.status != STATUS_READ } == true
        PreferencesManager.setHasUnreadNotifications(hasUnread)
    }

    /** Shows a badge on the app icon while unread messages exist and clears it otherwise. */
    fun setBadge(context: Context) {
        // Without a launch intent for the package, no badge is sent.
        val launcherClass = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component?.className ?: return
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE)
        // The badge shows 1 or 0, a marker for unread messages rather than their number.
        intent.putExtra("badge_count", if (PreferencesManager.hasUnreadNotifications()) 1 else 0)
        intent.putExtra("badge_count_package_name", context.packageName)
        intent.putExtra("badge_count_class_name", launcherClass)
        context.sendBroadcast(intent)
    }
}
