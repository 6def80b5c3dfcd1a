package com.garrilin.player

import androidx.media3.common.Player

/**
 * A Player.Listener paired with the tag of its owner, so LiveExoPlayer.addListener can swap out
 * the one an owner added before instead of stacking a second copy on the player.
 */
data class PlayerListener(val tag: String, val listener: Player.Listener)
