package com.garrilin.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of a cable operator sign-in: the account's username and a one-time secret (tempData)
 * that stands in for the password in the following login.
 */
data class SocialToolboxResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("tempData")
    val tempData: String? = null,
    @SerializedName("username")
    val username: String? = null
)
