/*
 * Process-wide maps from content id to the latest like, my-list and progress state set in the
 * player. Any screen can read them and replace them, since the properties are var.
 */
package com.garrilin.utils

/**
 * Like, my-list and watch-progress changes made in the player, keyed by content id, so the
 * details screen underneath can show them when it comes back without asking the server again.
 * The details screen replaces the maps when it goes away.
 */
object VideoStateManager {

    /**
     * A content id absent from the map means no change was made in the player.
     */
    var liked: MutableMap<String, Boolean> = mutableMapOf()

    var addedToMyList: MutableMap<String, Boolean> = mutableMapOf()

    /** Progress in seconds. */
    var continueWatchingProgress: MutableMap<String, Long> = mutableMapOf()
}
