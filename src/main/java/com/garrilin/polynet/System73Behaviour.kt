/*
 * The contract the System73 facade delegates to: System73SupportedImpl runs the session when the
 * build has the SDK, and System73UnsupportedImpl does nothing otherwise.
 */
package com.garrilin.polynet

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

/**
 * Peer-to-peer delivery of a live channel: the player is handed a local manifest address that
 * the P2P session serves in place of the original stream.
 */
interface System73Behaviour {
    fun setupConnection(url: String, channelId: String, player: ExoPlayer, context: Context)

    /** The local manifest to play, or null when no session is running. */
    fun getManifestUrl(): String?

    fun dispose()

    fun isSupported(): Boolean
}
