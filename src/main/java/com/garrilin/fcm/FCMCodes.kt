/*
 * String codes that a push message carries in its "code" data entry to select how the app reacts.
 * FirebaseMessageReceiver matches NOTIFICATION, REFRESH_LIVE_CHANNELS, INSIDE_COMMUNITY and
 * INSIDE_COMMUNITY_REPLY; a message with any other code reaches none of its branches.
 */
package com.garrilin.fcm

object FCMCodes {
    /**
     * Codes are compared as exact strings, so a payload sending an integer must still serialize it
     * to match.
     */
    const val NOTIFICATION = "0"

    const val REFRESH_EPG = "1"
    const val REFRESH_USER = "2"
    const val REFRESH_USER_SERVICES = "3"
    const val REFRESH_RESELLER = "4"
    const val LOG_OUT = "5"
    const val CODE_UPDATE_NOTIFICATION_BADGE = "6"
    const val CODE_PLAY_INSIDE_AD = "7"
    const val AD = "12"
    const val CODE_INSIDE_LIVE_FOLLOWER = "13"
    const val CODE_INSIDE_LIVE_UNFOLLOWER = "14"
    const val CODE_INSIDE_LIVE_REMOVE_NOTIFICATION = "15"
    const val CODE_KILL_APP = "9" // FORCE the app to be closed
    const val CODE_STOP_PLAYER = "10" // FORCE playback stop
    const val INTERNAL_URL = "16"
    const val EXTERNAL_URL = "17"
    const val DEEP_LINK = "11"
    const val INSIDE_GAME = "18"

    const val REFRESH_LIVE_CHANNELS = "29"
    const val INSIDE_COMMUNITY_REPLY = "32"
    const val INSIDE_COMMUNITY = "33"
}
