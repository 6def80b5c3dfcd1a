/*
 * Builds and controls one ExoPlayer for story playback and picks the media source by stream type.
 * MP4 stories are read through a cache data source over the shared stories download cache, with
 * writing disabled: cached bytes fetched earlier by the download service are read from the cache,
 * and the rest streams from HTTP. HLS goes straight to HTTP. Pause and start act only after
 * initializePlayer has created a player. releasePlayer records position, item index and
 * playWhenReady, then clears the reference.
 */
package com.garrilin.service.stories

import android.content.Context
import android.net.Uri

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.source.ProgressiveMediaSource

import com.garrilin.application.AppController
import com.garrilin.enums.StreamType

class StoriesExoPlayerSingleton(context: Context) {
    private var ctx = context
    var player: ExoPlayer? = null
    private var playbackPosition:Long = 0
    private var currentItem:Int = 0
    var playWhenReady:Boolean = true

    //init player
    fun initializePlayer(videoUri: Uri, streamType: StreamType){
        // Skips the MediaTek AVC decoder
        val mediaCodecSelector = MediaCodecSelector{ mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
            MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder).filter {
                !it.name.equals("c2.mtk.avc.decoder", ignoreCase = true)
            }
        }
        // Extension renderers are preferred, and decoder fallback lets playback move to the next
        // decoder in the filtered list if one fails to initialise.
        val renderersFactory: DefaultRenderersFactory = DefaultRenderersFactory(ctx)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)
            .setMediaCodecSelector(mediaCodecSelector)

        player = ExoPlayer.Builder(ctx, renderersFactory).build().also {
            it.setMediaSource(setUpMediaSrc(videoUri, streamType))
        }
        player!!.prepare()
        // This is true on first use or the value saved by the last release, but startPlayer then
        // sets it to true regardless.
        player!!.playWhenReady = playWhenReady
        startPlayer()
    }

    /**
     * Any StreamType other than MP4 or HLS throws.
     */
    private fun setUpMediaSrc(vodUrl: Uri, streamType: StreamType) = when(streamType){
        StreamType.MP4 -> {

            val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory()
            val cacheDataSourceFactory = CacheDataSource.Factory()
                    .setCache(AppController.storiesDownloadCache)
                    .setUpstreamDataSourceFactory(defaultHttpDataSourceFactory)
                    .setCacheWriteDataSinkFactory(null) // Disable writing.

            ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(vodUrl))

        }
        StreamType.HLS -> {
            val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory()
            HlsMediaSource.Factory(defaultHttpDataSourceFactory).createMediaSource(MediaItem.fromUri(vodUrl))
        }
        else -> throw NoWhenBranchMatchedException()
    }



    fun releasePlayer(){
        if (player != null){
            // State is read before release, because the player cannot be queried afterwards.
            playbackPosition = player!!.currentPosition
            currentItem = player!!.currentMediaItemIndex
            playWhenReady = player!!.playWhenReady
            player!!.release()
        }
        // Clearing the reference makes the later pause and start calls do nothing until the player
        // is initialised again.
        player = null
    }

    fun pausePlayer(){
        if (player != null){
            player!!.playWhenReady = false
        }
    }

    fun startPlayer(){
        if (player != null) {
            player!!.playWhenReady = true
        }
    }
}
