package com.garrilin.utils

/**
 * Receives taps on hashtags that markHashtags made clickable.
 */
interface SpanHashtagInteractor {
    /** The hashtag as written in the text, "#" included. */
    fun onHashtagClick(hashtag: String)
}
