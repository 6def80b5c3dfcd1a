package com.garrilin.models

import com.google.gson.annotations.SerializedName

/**
 * The cable operator's sign-in page to open in a web view.
 */
data class ToolboxRedirectResponse(
    @SerializedName("url")
    val url: String? = null
)
