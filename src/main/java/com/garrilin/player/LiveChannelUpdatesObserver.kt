/*
 * Requests live channel updates, using an empty id and false when the params are missing.
 */
package com.garrilin.player

internal suspend fun PlayerActivity.observeLiveChannelUpdates() {
    playerViewModel.getLiveChannelUpdates(playerParams?.id ?: "", playerParams?.isFromLiveChannels == true)
}
