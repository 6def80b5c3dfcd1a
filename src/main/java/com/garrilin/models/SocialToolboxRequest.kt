package com.garrilin.models

import com.google.gson.annotations.SerializedName

/**
 * Body of a sign-in through a cable operator account. additionalRegisterScreens is set only on the
 * operator user's first login, so the backend can ask for the missing details.
 */
data class SocialToolboxRequest(
    @SerializedName("clientId")
    val clientId: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("additionalRegisterScreens")
    val additionalRegisterScreens: List<String>?,
    @SerializedName("subscriberId")
    val subscriberId: String,
    @SerializedName("cableOperatorsInfo")
    val cableOperatorsInfo: List<CableOperatorInfo>
)
