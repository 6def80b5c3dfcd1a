/*
 * Process-wide bus: AppEvents emitted here reach every collector active on events; nothing is
 * replayed.
 */
package com.garrilin.events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AppEventBus {
    private val _events = MutableSharedFlow<AppEvent>(extraBufferCapacity = 10)
    val events: SharedFlow<AppEvent> = _events.asSharedFlow()

    suspend fun emit(event: AppEvent) = _events.emit(event)
    /**
     * Non-suspending; returns false once the 10-slot buffer is full.
     */
    fun tryEmit(event: AppEvent): Boolean = _events.tryEmit(event)
}
