/*
 * Receives InsideAd callbacks, records each stage in the activity's insideAdState and passes the
 * event on to the matching activity handler. The received ad is kept so the loaded step can pass
 * on its name and type. On load the player volume is saved; skip, stop and error restore it and
 * clear it, while volume-change callbacks mute or unmute the player in between.
 */
package com.garrilin.player

import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.enums.InsideAdState
import com.garrilin.insidead.InsideAdView
import com.garrilin.insidead.callbacks.InsideAdCallback
import com.garrilin.insidead.models.InsideAd
import com.garrilin.utils.Logger

/**
 * Manages the InsideAd lifecycle and listener callbacks.
 * Handles all InsideAd state transitions and event logging.
 */
class InsideAdListener(private val activity: PlayerActivity) : InsideAdCallback {

    /**
     * Holds the last ad given to insideAdReceived and is never cleared here, so a later load
     * reports this ad's name and type until a new ad arrives.
     */
    var insideAdReceived: InsideAd? = null
    
    // Store the original player volume before ad starts
    private var originalPlayerVolume: Float? = null

    override fun insideAdReceived(insideAd: InsideAd) {
        Logger.log(activity.TAG, "insideAdReceived: $insideAd")
        insideAdReceived = insideAd
        activity.insideAdState = InsideAdState.FETCHED
        activity.handleInsideAdReceived(insideAd)
    }

    override fun insideAdSkipped() {
        activity.insideAdState = InsideAdState.NONE
        Logger.log(activity.TAG, "insideAdSkipped")
        restoreOriginalVolume()
        activity.handleInsideAdSkipped()
    }

    override fun insideAdLoaded() {
        activity.insideAdState = InsideAdState.LOADED
        Logger.log(activity.TAG, "insideAdLoaded")
        activity.insideAdView.setResizeMode(InsideAdView.ResizeMode.FIT)
        
        // Store the current player volume before InsideAd starts
        originalPlayerVolume = activity.exoPlayerSingleton.player?.volume
        
        activity.handleInsideAdLoaded(
            insideAdName = insideAdReceived?.name,
            insideAdType = insideAdReceived?.adType
        )
    }

    override fun insideAdPlay() {
        activity.insideAdState = InsideAdState.PLAYING
        Logger.log(activity.TAG, "insideAdPlay")
    }

    override fun insideAdStop() {
        activity.insideAdState = InsideAdState.NONE
        Logger.log(activity.TAG, "insideAdStop")
        restoreOriginalVolume()
        activity.handleInsideAdStop()
    }

    override fun insideAdVolumeChanged(level: Int) {
        Logger.log(activity.TAG, "insideAdVolumeChanged: $level")
        val exoPlayer = activity.exoPlayerSingleton.player
        // Level 1 mutes the player; any other level, such as 0 or 2, sets full volume 1f rather
        // than the saved volume.
        if (level == 1) {
            exoPlayer?.volume = 0f
        } else {
            exoPlayer?.volume = 1f
        }
    }

    override fun insideAdClicked() {
        Logger.log(activity.TAG, "insideAdClicked")
    }

    override fun insideAdError(error: String) {
        // The failure is reported to analytics before the state is reset and the volume restored.
        SegmentEvents.adEvent("Ad Failed", "Video Player", error)
        activity.insideAdState = InsideAdState.NONE
        Logger.log(activity.TAG, "insideAdError: $error")
        restoreOriginalVolume()
        activity.handleInsideAdError()
    }
    
    /**
     * Restores the player volume to its original value before InsideAd interfered.
     */
    private fun restoreOriginalVolume() {
        // Does nothing when no volume was saved, for example when an error arrives before
        // insideAdLoaded or no player existed at load.
        originalPlayerVolume?.let { volume ->
            activity.exoPlayerSingleton.player?.volume = volume
            Logger.log(activity.TAG, "Restored original player volume: $volume")
        }
        // Cleared so that a second stop, skip or error cannot apply an old saved volume again.
        originalPlayerVolume = null
    }
}
