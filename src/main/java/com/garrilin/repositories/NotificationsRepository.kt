/*
 * Wraps the authenticated notification API and turns each Result into a nullable value or a
 * success flag. Only getUserNotifications updates the state flow, so observers see reads and
 * deletions only after the next fetch.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.Notification
import com.garrilin.utils.NotificationsUtil
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class NotificationsRepository {

    /**
     * Null until the first fetch and then holds the last list emitted.
     */
    private val notificationsFlow = MutableStateFlow<ArrayList<Notification>?>(null)

    suspend fun getUserNotifications(userId: String?): ArrayList<Notification>? {
        // A null userId is sent as an empty string.
        val result = RetrofitManager.instance.apiAuthInterface.getUserNotifications(userId.orEmpty())

        // Receives null when the request failed, since the fallback below is applied later.
        NotificationsUtil.setUnreadNotifications(result.getOrNull())

        // On failure keep the last known list
        val notifications = result.getOrDefault(notificationsFlow.value)

        // On failure this emits the cached list again, and a StateFlow skips an equal value, so
        // observers see no change.
        notificationsFlow.emit(notifications)

        return notifications
    }

    /**
     * Typed as MutableSharedFlow, so callers can also emit into this state.
     */
    fun getNotifications(): MutableSharedFlow<ArrayList<Notification>?> = notificationsFlow

    suspend fun readNotification(notificationId: String): Notification? =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.readNotification(
                notificationId,
                PreferencesManager.getDeviceId()
            )
            result.getOrNull()
        }

    suspend fun readAllNotifications(): Boolean = withContext(Dispatchers.IO) {
        val result = RetrofitManager.instance.apiAuthInterface.readAllNotifications()
        result.isSuccess
    }

    suspend fun deleteNotification(notificationId: String): Boolean = withContext(Dispatchers.IO) {
        val result = RetrofitManager.instance.apiAuthInterface.deleteNotification(notificationId)
        result.isSuccess
    }

    suspend fun deleteAllNotifications(): Boolean = withContext(Dispatchers.IO) {
        val result = RetrofitManager.instance.apiAuthInterface.deleteAllNotifications()
        result.isSuccess
    }
}
