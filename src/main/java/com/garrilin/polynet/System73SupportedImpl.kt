/*
 * Wraps the PolyNet SDK so an ExoPlayer can fetch its stream through a peer-to-peer session.
 * setupConnection must run first: it builds the session and stores it in polyNet. getManifestUrl
 * reads the local manifest URL from that session, and dispose releases it and clears the field.
 * Before setup, after a failed setup or after dispose, getManifestUrl returns null.
 */
package com.garrilin.polynet

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import com.garrilin.utils.Logger
import com.system73.polynet.android.sdk.PolyNet
import com.system73.polynet.android.sdk.PolyNetAnalyticsListener
import com.system73.polynet.android.sdk.PolyNetConfiguration
import com.system73.polynet.android.sdk.PolyNetExoPlayerMedia3Wrapper
import com.system73.polynet.android.sdk.SharingContent

class System73SupportedImpl : System73Behaviour {

    var polyNet: PolyNet? = null
    private val polyNetAnalyticsListener: PolyNetAnalyticsListener = PolyNetAnalyticsListenerImpl()

    /**
     * Strips every character at or below a space from both ends of url and channelId before
     * configuring. Any exception is logged and swallowed. polyNet is only assigned once the apply
     * block completes, so a failure leaves it unchanged.
     */
    override fun setupConnection(url: String, channelId: String, player: ExoPlayer, context: Context) {
        try {
            val polyNetConfiguration = PolyNetConfiguration.builder()
                .setManifestUrl(url.trim { it <= ' ' })
                .setChannelId(channelId.trim { it <= ' ' })
                .setApiKey("".trim { it <= ' ' })
                .setContext(context)
                .build()
            polyNet = PolyNet(polyNetConfiguration).apply {
                enableP2P(true)
                sharingContent(SharingContent.ALWAYS)
                setPlayer(PolyNetExoPlayerMedia3Wrapper(player))
                setAnalyticsListener(polyNetAnalyticsListener)
            }
        } catch (ex: Exception) {
            Logger.logError("System73", "Error while setting connection", ex)
        }
    }

    override fun getManifestUrl(): String? {
        val url = polyNet?.getLocalManifestUrl()
        Logger.log("System73", "System73 manifest url: $url")
        return url
    }

    override fun dispose() {
        polyNet?.dispose()
        polyNet = null
    }

    override fun isSupported(): Boolean = true
}
