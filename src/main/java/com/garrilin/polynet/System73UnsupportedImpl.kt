/*
 * A null object: every call is a no-op, so the player runs the same setup and teardown whether or
 * not P2P is built in.
 */
package com.garrilin.polynet

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

/**
 * Used in builds without the PolyNet SDK: no session is made, so the player keeps the original
 * stream address.
 */
class System73UnsupportedImpl : System73Behaviour {

    override fun setupConnection(url: String, channelId: String, player: ExoPlayer, context: Context) {}

    override fun getManifestUrl(): String? = null

    override fun dispose() {}

    override fun isSupported(): Boolean = false
}
