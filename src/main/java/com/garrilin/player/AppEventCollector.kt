/*
 * Handles app bus events for the player: a finish event ends the cast session and removes the
 * task, a pause event pauses video, and any other event is ignored.
 */
package com.garrilin.player

internal class AppEventCollector(private val activity: PlayerActivity) : kotlinx.coroutines.flow.FlowCollector<com.garrilin.events.AppEvent> {
    override suspend fun emit(value: com.garrilin.events.AppEvent) {
        if (value is com.garrilin.events.AppEvent.FinishPlayerActivity) {
            // The cast session is ended before the task is removed; when no session manager exists
            // this step is skipped.
            activity.mCastContext.sessionManager?.endCurrentSession(true)
            activity.finishAndRemoveTask()
        } else if (value is com.garrilin.events.AppEvent.PausePlayer) {
            activity.pauseVideo()
        }
    }
}
