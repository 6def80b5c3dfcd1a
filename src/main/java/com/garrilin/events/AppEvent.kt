/*
 * Closed set of singleton events that AppEventBus carries between components.
 */
package com.garrilin.events

sealed class AppEvent {
    object FinishPlayerActivity : AppEvent()
    object FcmNotificationReceived : AppEvent()
    object PausePlayer : AppEvent()
}
