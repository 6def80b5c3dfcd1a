package com.garrilin.models

import com.google.gson.annotations.SerializedName

/**
 * The info for the cable operator
 * */
data class CableOperatorInfo(
        @SerializedName("name") val name: String,
        @SerializedName("country") val country: String,
        @SerializedName("externalUserId") val externalUserId: String)
