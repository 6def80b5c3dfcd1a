package com.garrilin.ui.activity

import com.garrilin.enums.BottomNavItems
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus

suspend fun MainActivity.observeAppEvents() {
    AppEventBus.events.collect { event ->
        when (event) {
            is AppEvent.FcmNotificationReceived -> {
                // The badge is set only when the notifications tab is configured; other events are
                // ignored.
                val hasNotificationItem = mainViewModel.bottomNavItems.any { it == BottomNavItems.ITEM_NOTIFICATIONS }
                if (hasNotificationItem) {
                    setNotificationsBadge()
                }
            }
            else -> Unit
        }
    }
}
