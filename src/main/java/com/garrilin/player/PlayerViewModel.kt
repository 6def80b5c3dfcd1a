/*
 * Gives the player screen its state through LiveData. Stop requests and M3U playlist parsing are
 * passed on to PlayerRepository, and live program updates from LivePlayerSignalReceiver are
 * relayed to observers. Playlist parsing runs in viewModelScope and posts the resolved URL to one
 * of two separate LiveData streams, so two consumers can request playlists without overwriting
 * each other's result. getLiveChannelUpdates suspends and keeps collecting until its caller's
 * coroutine is cancelled.
 */
package com.garrilin.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.models.player.PlayerParams
import com.garrilin.player.liveplayer.LivePlayerSignalReceiver
import com.garrilin.utils.Logger
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PlayerViewModel : ViewModel() {
    companion object {
        private val TAG = "PlayerViewModel"
    }

    private var playerRepository = PlayerRepository

    /**
     * Receives a value only for updates whose channel matches the id given to
     * getLiveChannelUpdates.
     */
    private val _programUpdate = SingleLiveEvent<PlayerParams?>()
    val programUpdate: LiveData<PlayerParams?> = _programUpdate

    // Holds the URL parsed from the M3U playlist
    private val _url = MutableLiveData<String?>()
    val url: LiveData<String?> = _url

    /**
     * Filled by parseM3uPlaylistNew with the same repository call that feeds _url, which keeps the
     * two results apart.
     */
    private val _urlNew = MutableLiveData<String?>()
    val urlNew: LiveData<String?> = _urlNew

    fun stopActivePlayer(
        accessToken: String,
        deviceType: String,
        stopIndex: Long,
        deviceId: String,
        accountProfileId: String?
    ) {
        playerRepository.sendStopPlayer(
            accessToken,
            deviceType,
            stopIndex,
            deviceId,
            accountProfileId
        )
    }

    /**
     * Every update is logged. When channelId is null or empty, or isChannel is false, the filter
     * drops every update, so nothing is ever posted.
     */
    suspend fun getLiveChannelUpdates(channelId: String?, isChannel: Boolean) {
        LivePlayerSignalReceiver.playerUpdater.onEach { update ->
            Logger.log(TAG, "Update response received $update")
        }.filter {
            // Only channel updates with a known channel id are forwarded
            !channelId.isNullOrEmpty() && isChannel
        }.collect { update ->
            Logger.log(TAG, "Update response passed from flow filter $update")

            // Ids compare case-insensitively, so "abc" matches "ABC". postValue allows posting
            // from whichever thread runs the collector.
            if (update?.data?.channel != null && update.data?.channel!!.equals(
                    channelId,
                    ignoreCase = true
                )
            ) _programUpdate.postValue(update?.data)
        }
    }

    fun parseM3uPlaylist(url: String) {
        viewModelScope.launch {
            val url = playerRepository.parseM3uPlaylist(url)
            _url.postValue(url)
        }
    }
    fun parseM3uPlaylistNew(url: String) {
        viewModelScope.launch {
            val url = playerRepository.parseM3uPlaylist(url)
            _urlNew.postValue(url)
        }
    }


}
