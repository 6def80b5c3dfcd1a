/*
 * Holds one process-wide shared flow that carries live-channel updates from send to the open
 * player's collector, replaying only the latest update.
 */
package com.garrilin.player.liveplayer

import com.garrilin.models.player.PlayerParams
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * One live-channel update for the player; [data] holds the params of the channel it names
 * (data.channel), which PlayerViewModel matches against the channel being played.
 */
data class LivePlayerUpdate(val data: PlayerParams?)

/**
 * Hands live-channel updates (pushed by FCM, see refreshLiveChannelPlayerEvent) to whichever
 * player is open. The last update is replayed so a player opened right after a push still sees it.
 */
object LivePlayerSignalReceiver {
    // Buffered so a refresh emitting one update per channel never waits for a slow collector.
    private val _playerUpdater = MutableSharedFlow<LivePlayerUpdate?>(replay = 1, extraBufferCapacity = 64)
    /**
     * A read-only view, so collectors cannot emit. A new subscriber first receives the replayed
     * update, if there is one.
     */
    val playerUpdater: SharedFlow<LivePlayerUpdate?> = _playerUpdater.asSharedFlow()

    suspend fun send(update: LivePlayerUpdate) {
        // Suspends only while the 64 buffer slots are full and a subscriber still lags. With no
        // subscribers it never suspends and only replaces the replay value.
        _playerUpdater.emit(update)
    }

    /**
     * Forgets the replayed update, so after a logout the next user's player gets nothing stale.
     */
    fun resetALl() {
        _playerUpdater.resetReplayCache()
    }
}
