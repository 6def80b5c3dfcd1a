/*
 * Exposes the notification list and the results of read and delete actions to the UI as LiveData.
 * Each action launches a coroutine in viewModelScope, which is cancelled when the ViewModel is
 * cleared, calls the repository and posts the result to a private MutableLiveData that observers
 * see through a read-only property.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.garrilin.models.Notification
import com.garrilin.repositories.NotificationsRepository
import com.garrilin.utils.UserUtil
import kotlinx.coroutines.launch

class NotificationsViewModel : ViewModel() {

    private var notificationsRepository = NotificationsRepository()
    /**
     * asLiveData starts collecting the repository flow only while this LiveData has active
     * observers.
     */
    val notifications = notificationsRepository.getNotifications()
        .asLiveData()

    private val _readNotification = MutableLiveData<Notification?>()
    /**
     * Each public LiveData is a read-only view, so only this class can change the value.
     */
    val readNotification: LiveData<Notification?> = _readNotification

    private val _deletedNotification = MutableLiveData<Boolean?>()
    val deletedNotification: LiveData<Boolean?> = _deletedNotification

    private val _deleteAllNotifications = MutableLiveData<Boolean?>()
    val deleteAllNotifications: LiveData<Boolean?> = _deleteAllNotifications

    private val _readAllNotifications = MutableLiveData<Boolean?>()
    val readAllNotifications: LiveData<Boolean?> = _readAllNotifications

    fun getUserNotifications() {
        viewModelScope.launch {
            // The repository's return value is discarded, so this call reports no result itself.
            notificationsRepository.getUserNotifications(UserUtil.getUserId())
        }
    }

    fun readUserNotification(notificationId: String) {
        viewModelScope.launch {
            val notification = notificationsRepository.readNotification(notificationId)
            // postValue hands the value to the main thread, and rapid posts can merge so observers
            // see only the latest.
            _readNotification.postValue(notification)
        }
    }

    fun readAllNotifications() {
        viewModelScope.launch {
            val booleanValue = notificationsRepository.readAllNotifications()
            _readAllNotifications.postValue(booleanValue)
        }
    }

    fun deleteUserNotification(notificationId: String) {
        viewModelScope.launch {
            val booleanValue = notificationsRepository.deleteNotification(notificationId)
            _deletedNotification.postValue(booleanValue)
        }
    }

    fun deleteAllUserNotifications() {
        viewModelScope.launch {
            val booleanValue = notificationsRepository.deleteAllNotifications()
            _deleteAllNotifications.postValue(booleanValue)
        }
    }
}
