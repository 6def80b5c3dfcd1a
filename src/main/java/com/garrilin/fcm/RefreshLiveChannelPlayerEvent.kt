/*
 * Turns a live-programme change into player updates. The channel list from the authenticated API
 * is reduced to each channel's current programme, and each programme becomes PlayerParams pushed
 * through LivePlayerSignalReceiver. The function suspends while the list loads, so callers run it
 * from a coroutine.
 */
package com.garrilin.fcm

import com.garrilin.api.RetrofitManager
import com.garrilin.models.player.PlayerParams
import com.garrilin.player.liveplayer.LivePlayerSignalReceiver
import com.garrilin.player.liveplayer.LivePlayerUpdate
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

private const val TAG = "RefreshLiveChannelPlayerEvent"

/**
 * FCM code 29: the programmes on the live channels changed. Fetches what each channel airs now and
 * sends one update per channel; a player showing that channel takes the new programme's title,
 * image and analytics. The stream itself does not change with the programme, so url stays empty
 * and the player keeps its own.
 */
suspend fun refreshLiveChannelPlayerEvent() {
    // The language is lowercased before it goes into the request, whatever case the stored
    // preference has.
    val language = PreferencesManager.getSelectedLanguage().lowercase()
    // On failure the error is only logged and no update is sent, so players keep what they were
    // showing.
    RetrofitManager.getInstance().apiAuthInterface
        .getChannelsInLiveCategorySuspended(PreferencesManager.getCountryCode(), language, "YOUR_RESELLER_ID")
        .onSuccess { channels ->
            channels.mapNotNull { it.currentTvProgram }.forEach { program ->
                val params = PlayerParams(
                    url = "",
                    title = program.findTranslatedTitle(),
                    type = "channel",
                    id = program.channelId,
                    analytics = AnalyticsUtil.getProgramAnalyticsParams(program, null, null, false),
                    previewImage = program.findTranslatedImage(),
                    isFromLiveChannels = true,
                    categoriesMetadata = null,
                    system73 = program.system73,
                    channel = program.channelId
                )
                // One signal is sent per programme; channels without a current programme were
                // dropped by mapNotNull and get no signal.
                LivePlayerSignalReceiver.send(LivePlayerUpdate(params))
            }
        }
        .onFailure { Logger.logError(TAG, "refreshLiveChannelPlayerEvent failed", it) }
}
