/*
 * Forwards each event from the app event bus to an AppEventCollector bound to this activity.
 */
package com.garrilin.player

internal suspend fun PlayerActivity.collectAppEvents() {
    com.garrilin.events.AppEventBus.events.collect(AppEventCollector(this))
}
