/*
 * The player holds this for a P2P session. Every call goes straight to a behaviour chosen once per
 * instance from the build flag, so callers never check the flag themselves.
 */
package com.garrilin.polynet

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import com.garrilin.BuildConfig

/**
 * One P2P session for the live player. Whether the PolyNet SDK is part of the build is fixed by
 * BuildConfig.SYSTEM73, which picks the implementation.
 */
class System73 {

    /**
     * Chosen at construction from the build's flag, so every instance in one build gets the same
     * implementation.
     */
    private val behaviour: System73Behaviour =
        if (BuildConfig.SYSTEM73) System73SupportedImpl() else System73UnsupportedImpl()

    /** The local manifest to play instead of the original stream, once connected. */
    val manifestUrl: String?
        get() = behaviour.getManifestUrl()

    fun setupConnection(url: String, channelId: String, player: ExoPlayer, context: Context) =
        behaviour.setupConnection(url, channelId, player, context)

    fun dispose() = behaviour.dispose()

    companion object {
        // Reads the flag alone and builds no session or behaviour.
        fun isSupported(): Boolean = BuildConfig.SYSTEM73
    }
}
