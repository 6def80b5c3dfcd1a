/*
 * Holds one process-wide ExoPlayer for live channels. initializePlayer builds the player with a
 * filtered codec selector and attaches a single analytics listener. load resets the per-stream
 * flags and prepares a media item, which may be routed through a System73 manifest. The listener
 * sets isPrepared, playbackStarted, videoContentStartedSent and timeStartedSeconds and sends
 * Segment events. sendWatchedEvent later reads those fields. Because all state lives in the
 * object's fields, load must run before play, and release nulls the player so that the next load
 * rebuilds it.
 */
package com.garrilin.player.liveplayer

import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.source.BehindLiveWindowException
import androidx.media3.ui.PlayerView
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.player.ExoPlayerSingleton
import com.garrilin.player.PlayerListener
import com.garrilin.polynet.System73
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.Logger

object LiveExoPlayer {
    internal var context: Context? = null
    internal var player: ExoPlayer? = null
    internal val TAG = LiveExoPlayer::class.java.name
    /**
     * Mirrors the listeners attached to the player, with at most one entry per tag (see
     * addListener).
     */
    private val listeners: MutableList<PlayerListener> = ArrayList()
    private var channelId: String? = null
    internal var isPrepared = false
    /**
     * Makes sure "Video Content Started" is sent at most once per load. onIsPlayingChanged and the
     * first STATE_READY both check it.
     */
    internal var videoContentStartedSent = false
    private var generalStatsListener: AnalyticsListener? = null
    internal var playbackStarted = false
    private var playbackLocked = false
    private var polyNet: System73? = null
    internal var analyticsParams: AnalyticsParams = AnalyticsParams()
    /**
     * The start time in whole seconds of elapsedRealtime. A value of 0 means no start has been
     * recorded, and getSeconds resets it to 0.
     */
    internal var timeStartedSeconds = 0

    /**
     * Touching the object builds the player, so player is non-null until release is called.
     */
    init {
        initializePlayer()
    }


    fun getPlaybackLocked(): Boolean {
        return playbackLocked
    }

    fun setPlaybackLocked(playbackLocked: Boolean) {
        this.playbackLocked = playbackLocked
    }

    /**
     * Synchronized so that concurrent callers cannot build two players. It does nothing when a
     * player already exists.
     */
    @Synchronized
    fun initializePlayer() {
        if (player == null) {
            // Skips the MediaTek AVC decoder
            val mediaCodecSelector = MediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
                MediaCodecUtil.getDecoderInfos(
                    mimeType, requiresSecureDecoder, requiresTunnelingDecoder
                ).filter {
                    // The name comparison ignores case. All other decoders stay in the list.
                    !it.name.equals("c2.mtk.avc.decoder", true)
                }

            }


            // Extension renderers are preferred and decoder fallback is on, so if one decoder
            // fails to initialize, the next one in the filtered list can be tried.
            val renderersFactory = DefaultRenderersFactory(AppController.mInstance)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                .setEnableDecoderFallback(true)
                .setMediaCodecSelector(mediaCodecSelector)
            player = ExoPlayer.Builder(AppController.mInstance)
                .setRenderersFactory(renderersFactory).build()
            // The listener is attached only when a new player is built, so a player rebuilt after
            // release gets its own listener.
            setupAnalyticsListener()
        }
    }

    /**
     * Per-stream flags are reset first so that the previous stream's state cannot suppress the
     * start event for the new one. This method only prepares the player and leaves playWhenReady
     * as it is.
     */
    fun load(videoUri: String, analyticsParams: AnalyticsParams, hasSystem73: Boolean?, context: Context, channelId: String?) {
        Logger.log(TAG, "load $channelId, $hasSystem73")
        this.context = context
        this.channelId = channelId
        this.analyticsParams = analyticsParams
        isPrepared = false
        playbackStarted = false
        videoContentStartedSent = false
        timeStartedSeconds = 0


        // Rebuilt with the custom renderers factory and codec selector, so after release this
        // player still skips the MediaTek decoder.
        if (player == null) {
                initializePlayer()
        }


        var uri = videoUri
        // Any earlier System73 session is dropped before the check, so a stream without System73
        // never keeps the old session.
        disposePolynet()
        val resellerInfo: BasicReseller? = ResellerRepository.getCachedBasicReseller()
        // System73 is used only when the device supports it, the cached reseller enables it and
        // the caller passes true. In that case channelId must not be null, because the !! would
        // throw. Otherwise uri stays videoUri.
        if (System73.isSupported() && resellerInfo != null && resellerInfo.system73) {
            if (hasSystem73 == true) {
                polyNet = System73()
                polyNet?.setupConnection(videoUri, channelId!!, player!!, context)
                // If the session yields no manifestUrl, the original videoUri is played.
                polyNet?.manifestUrl?.let {
                    uri = it
                }
            }
        }

        player?.let {
            val mediaItem = createMediaItem(uri)
            player?.setMediaItem(mediaItem)
            it.prepare()
        }
    }

    fun setupAnalyticsListener() {
        generalStatsListener = object : AnalyticsListener {
            override fun onIsPlayingChanged(
                eventTime: AnalyticsListener.EventTime,
                isPlaying: Boolean
            ) {
                // On the first transition to playing after load, the start time is recorded in
                // seconds. For example, 125400 ms of elapsedRealtime becomes 125.
                if (isPlaying) {
                    if (!videoContentStartedSent) {
                        playbackStarted = true
                        Logger.log(TAG, "EVENT_VIDEO_CONTENT_STARTED 1")
                        timeStartedSeconds = SystemClock.elapsedRealtime().toInt() / 1000
                        SegmentEvents.contentEvent("Video Content Started", analyticsParams)
                        videoContentStartedSent = true
                    }
                }
            }

            override fun onPlayerError(
                eventTime: AnalyticsListener.EventTime,
                error: PlaybackException
            ) {
                super.onPlayerError(eventTime, error)
                // When playback falls behind the live window, seeking to the default position and
                // preparing again resumes playback instead of reporting an error.
                if (error.cause != null && error.cause is BehindLiveWindowException) {
                    live()
                    player?.prepare()
                } else {
                    SegmentEvents.playbackError(
                        "multiviewChannel",
                        error.errorCode,
                        error.errorCodeName,
                        error.message,
                        error.cause.toString()
                    )
                    // getErrorType reports "playing" if playback had started for this load and
                    // "start" otherwise.
                    SegmentEvents.videoPlaybackInterrupted(analyticsParams, -1, getErrorType(), error.message)
                    val errorText =
                        AppController.stringsMap.get("channel_not_available").toString()
                    Toast.makeText(context, errorText, Toast.LENGTH_LONG).show()
                }
            }

            override fun onPlaybackStateChanged(
                eventTime: AnalyticsListener.EventTime,
                state: Int
            ) {
                super.onPlaybackStateChanged(eventTime, state)
                when (state) {
                    Player.STATE_READY -> {
                        // Only the first READY after load counts. Later returns to READY, such as
                        // after rebuffering, are ignored until load resets isPrepared.
                        if (!isPrepared) {
                            isPrepared = true
                            if (player?.playWhenReady == true) {
                                playbackStarted = true
                            }
                            // Both this branch and onIsPlayingChanged check
                            // videoContentStartedSent, so whichever runs first sends the single
                            // start event.
                            if (!videoContentStartedSent) {
                                if (player?.playWhenReady == true) {
                                    Logger.log(TAG, "EVENT_VIDEO_CONTENT_STARTED multiview player")
                                    timeStartedSeconds =
                                        SystemClock.elapsedRealtime().toInt() / 1000
                                    SegmentEvents.contentEvent(
                                        "Video Content Started",
                                        analyticsParams
                                    )
                                    videoContentStartedSent = true
                                }
                            }
                        }
                    }
                    // After playback ends, getErrorType reports "start" and sendWatchedEvent sends
                    // nothing.
                    Player.STATE_ENDED -> {
                        playbackStarted = false
                    }
                }
            }
        }
        player?.addAnalyticsListener(generalStatsListener!!)
    }



    internal fun getErrorType(): String {
        return if (playbackStarted) "playing" else "start"

    }


    fun createMediaItem(vodUrl: String): MediaItem {
        return MediaItem.Builder()
            .setUri(vodUrl)
            .build()
    }

    fun pause() {
        Logger.log(TAG, "pause live player")
        player?.playWhenReady = false
    }

    fun play() {
        // The shared ExoPlayerSingleton player is paused first so it does not play alongside this
        // one. safePlay skips that step.
        ExoPlayerSingleton.getInstance(AppController.mInstance).pausePlayer()
        player?.playWhenReady = true
    }

    fun safePlay() {
        player?.playWhenReady = true
    }

    private fun mute() {
        player?.volume = 0f
    }

    private fun unmute() {
        player?.volume = 1f
    }

    fun isMuted(): Boolean {
        // A missing player counts as muted. toggleVolume then calls unmute, which has no effect
        // without a player.
        return player == null || player?.volume == 0f
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    fun live() {
        // Seeking to C.TIME_UNSET moves to the item's default position, which for a live stream is
        // the live edge.
        player?.seekTo(C.TIME_UNSET)
    }

    fun toggleVolume() {
        if (isMuted()) {
            unmute()
        } else {
            mute()
        }
    }

    fun setPlayerView(view: PlayerView) {
        view.player = player
    }

    fun addListener(listener: PlayerListener) {
        // Any entry with the same tag is replaced, and its inner listener is detached from the
        // player first, so registering the same tag again does not stack callbacks.
        listeners.removeIf {
            val removeListener = it.tag == listener.tag
            if (removeListener) {
                player?.removeListener(it.listener)
            }
            removeListener
        }
        listeners.add(listener)
        player?.addListener(listener.listener)
    }

    fun sendWatchedEvent() {
        // The event is sent only when playback started and the start event was sent for the
        // current load.
        if (playbackStarted && videoContentStartedSent) {
            SegmentEvents.videoContentWatched(analyticsParams, getSeconds())
        }
    }

    /**
     * Returns whole seconds since the start event. For example, a start at 125 and a current time
     * of 190 gives 65. It returns 0 if no start was recorded or the clock has not passed the
     * start, and it clears the start, so a second call returns 0.
     */
    private fun getSeconds(): Int {
        var seconds = SystemClock.elapsedRealtime().toInt() / 1000
        if (timeStartedSeconds != 0 && timeStartedSeconds < seconds) {
            seconds -= timeStartedSeconds
        } else {
            seconds = 0
        }
        timeStartedSeconds = 0
        return seconds
    }

    fun release() {
        isPrepared = false
        disposePolynet()
        player?.release()
        // Nulling the player makes the next load call initializePlayer to build a fresh one.
        player = null
    }

    fun isPlayerPrepared(): Boolean {
        // This checks only the player's current state, so it can be false after a later buffering
        // period even though isPrepared stays true.
        return player != null && player?.playbackState == Player.STATE_READY
    }

    fun clearMediaItems() {
        player?.clearMediaItems()
        // Also ends any System73 session that was tied to the cleared item.
        disposePolynet()
    }

    fun disposePolynet() {
        polyNet?.dispose()
        polyNet = null
    }

}
