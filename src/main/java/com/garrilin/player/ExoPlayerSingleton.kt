/*
 * Keeps one shared ExoPlayer for the process, turns a URL into the matching media source and picks
 * text tracks. getInstance returns the shared object, and play builds the player on demand through
 * createPlayer. setUpMediaSource then joins a data source factory, a MediaItem that may carry
 * Widevine DRM, and a source type inferred from the URI. The DefaultTrackSelector made with the
 * player is kept so getAvailableSubtitles and setSubtitles can read and steer its text tracks.
 * releasePlayer saves position, item index and playWhenReady before dropping the player, and the
 * next play call builds a new one.
 */
package com.garrilin.player

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.garrilin.mynative.MyNativeClass
import com.garrilin.utils.Logger

@UnstableApi
class ExoPlayerSingleton private constructor(private val ctx: Context) {

    private val TAG = ExoPlayerSingleton::class.java.simpleName

    /**
     * Null until createPlayer runs and again after releasePlayer, so callers reading it must
     * handle null.
     */
    var player: ExoPlayer? = null
    /**
     * Copied into the player by play and read back from the player by releasePlayer.
     */
    var playWhenReady: Boolean = true
    private var currentItem = 0
    private var playbackPosition: Long = 0
    /**
     * Replaced each time createPlayer builds a player, and it is the same object handed to the
     * player. Settings changed here therefore affect live track selection, and it stays set after
     * release.
     */
    private var trackSelector: DefaultTrackSelector? = null
    var currentTitle: String = ""


    companion object {
        private var mInstance: ExoPlayerSingleton? = null

        /**
         * The first call creates the instance with its context, and later calls ignore their
         * argument and return that first instance.
         */
        fun getInstance(context: Context): ExoPlayerSingleton {
            if (mInstance == null) {
                mInstance = ExoPlayerSingleton(context)
            }
            return mInstance!!
        }
    }

    /**
     * Does nothing while a player exists, so repeated calls keep the first player and its track
     * selector.
     */
    fun createPlayer() {
        if (player == null) {
            trackSelector = DefaultTrackSelector(ctx)

            // Skip the MediaTek AVC decoder
            val codecSelector = MediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
                MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
                    .filterNot { it.name.equals("c2.mtk.avc.decoder", ignoreCase = true) }
            }

            // Prefer extension renderers over the platform ones
            val renderersFactory = DefaultRenderersFactory(ctx)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                .setEnableDecoderFallback(true) // Enable fallback to other decoders
                .setMediaCodecSelector(codecSelector)

            // Decoder fallback lets a MediaCodec renderer try the next listed decoder when the
            // first one fails to initialise.
            player = ExoPlayer.Builder(ctx)
                .setTrackSelector(trackSelector!!)
                .setRenderersFactory(renderersFactory)
                .build()

            Logger.log(TAG, "creating player")
        }
    }

    /**
     * Replaces whatever media the player held with a new source for videoUri, then prepares and
     * starts it.
     */
    fun play(videoUri: String, cacheDataSourceFactory: DataSource.Factory?) {
        if (player == null) {
            createPlayer()
        }

        player?.let { exoPlayer ->
            val mediaSource = setUpMediaSource(videoUri, cacheDataSourceFactory)
            exoPlayer.setMediaSource(mediaSource)
            // Prepare must follow setMediaSource, because it begins loading the source just set.
            exoPlayer.prepare()

            // Apply playWhenReady if needed
            exoPlayer.playWhenReady = playWhenReady

            startPlayer()
        }
    }

    /**
     * The type is taken from the URI, not from the response. A URL ending in .m3u8 becomes HLS,
     * one ending in .mpd becomes DASH, and one ending in .mp4 falls to TYPE_OTHER and plays as a
     * progressive file.
     */
    @OptIn(UnstableApi::class)
    fun setUpMediaSource(
            url: String,
            dataSourceFactory: DataSource.Factory? = null,
    ): MediaSource {
        // If dataSourceFactory is null, use a default HTTP DataSource
        Logger.log(TAG, "url: $url")
        val dataSource = getDataSource(dataSourceFactory)
        val mediaItem = getMediaItem(url)

        val uri = Uri.parse(url)

        return getMediaSource(uri, dataSource, mediaItem)
    }

    @OptIn(UnstableApi::class)
    private fun getDataSource(dataSource: DataSource.Factory?): DataSource.Factory {
        // A null factory gets a new DefaultHttpDataSource.Factory on each call.
        return dataSource ?: DefaultHttpDataSource.Factory()
    }

    @OptIn(UnstableApi::class)
    private fun getMediaItem(url: String): MediaItem {
        val mediaItemBuilder = MediaItem.Builder().setUri(url)
        // Any non-empty value returned here is used as the Widevine licence URI. An empty value
        // gives a MediaItem with no DRM configuration.
        val widevineUrl = MyNativeClass.getLicence()

        // Use DRM when a licence URL is configured
        if (widevineUrl.isNotEmpty()) {
            // DRM setup here using widevineUrl
            Logger.log(TAG, "drm licence: $widevineUrl")
            mediaItemBuilder.setDrmConfiguration(
                    MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                        .setLicenseUri(widevineUrl)
                        .setMultiSession(true) // Set this if multiple sessions are necessary
                        .build()
            )
        }

        return mediaItemBuilder.build()
    }

    private fun getMediaSource(
            uri: Uri,
            dataSourceFactory: DataSource.Factory,
            mediaItem: MediaItem,
    ): MediaSource {
        // Util.inferContentType also checks the URI scheme, so an rtsp URI maps to TYPE_RTSP.
        val type = Util.inferContentType(uri)

        return when (type) {
            C.TYPE_DASH -> {
                Logger.log(TAG, "TYPE_DASH")
                DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            C.TYPE_SS -> {
                Logger.log(TAG, "TYPE_SS")
                SsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            C.TYPE_HLS -> {
                Logger.log(TAG, "TYPE_HLS")
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            C.TYPE_RTSP -> {
                Logger.log(TAG, "TYPE_RTSP")
                // The RTSP factory builds its own transport and does not use dataSourceFactory.
                RtspMediaSource.Factory().createMediaSource(mediaItem)
            }
            C.TYPE_OTHER -> {
                Logger.log(TAG, "TYPE_OTHER")
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            else -> {
                // Any type outside the five handled above throws here, so play fails for such
                // URLs.
                throw IllegalArgumentException("Unsupported stream type: $uri")
            }
        }
    }

    /**
     * Returns one language per text format across all text renderers, with duplicates kept. It is
     * empty when no mapped track info exists yet, for example before tracks have been selected.
     */
    fun getAvailableSubtitles(): List<String> {
        Logger.log(TAG, "getting available subtitles with: $trackSelector")

        val subtitles = mutableListOf<String>()

        trackSelector?.currentMappedTrackInfo?.let { mappedTrackInfo ->
            // Iterate over the track groups (renderers)
            Logger.log(TAG, "mappedTrackInfo is null returned an empty list")
            for (i in 0 until mappedTrackInfo.rendererCount) {
                val trackGroups = mappedTrackInfo.getTrackGroups(i)

                // Renderer index i is used for both the mapped track info and the player. When
                // player is null, the comparison is false and the renderer is skipped.
                if (player?.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    for (j in 0 until trackGroups.length) {
                        val trackGroup = trackGroups[j]
                        for (k in 0 until trackGroup.length) {
                            val format = trackGroup.getFormat(k)
                            val language = format.language ?: "Unknown Language"
                            val label = format.label
                            Logger.log("Subtitle", "Language: $language, Label: $label")
                            // A format with no language is listed as Unknown Language, and its
                            // label is logged but not returned.
                            subtitles.add(language) // Add language for the list
                        }
                    }
                }
            }
        }
        return subtitles
    }

    /**
     * Sets a preference, not a forced choice, so the selector picks the closest matching text
     * track. It does nothing if no player was ever created.
     */
    fun setSubtitles(language: String) {
        trackSelector?.let { selector ->
            val params = selector.buildUponParameters()
                .setPreferredTextLanguage(language)
                .build()
            selector.setParameters(params)
        }
    }

    /**
     * The saved values outlive the player on this singleton.
     */
    fun releasePlayer() {
        player?.let { exoPlayer ->
            playbackPosition = exoPlayer.currentPosition
            currentItem = exoPlayer.currentMediaItemIndex
            playWhenReady = exoPlayer.playWhenReady
            exoPlayer.release()
        }
        // Setting player to null lets play and createPlayer build a new player.
        player = null
    }

    fun pausePlayer() {
        player?.playWhenReady = false
    }

    fun startPlayer() {
        // This sets playWhenReady to true even when the field playWhenReady is false.
        player?.playWhenReady = true // Always start playback
    }
}
