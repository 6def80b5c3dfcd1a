package com.garrilin.models

/**
 * Every field except isSuccessful may be left out; errorCode, fromLayout and fromCategory cannot
 * change after construction.
 */
data class CheckAccessResponse(
        // The result of deciding whether the user has access or not
        var isSuccessful: Boolean,
        var contentResponse: ContentResponse? = null,
        val errorCode: Int? = null,
        val fromLayout: String? = null,
        val fromCategory: String? = null,
        var openInPlayer: Boolean? = null
)
