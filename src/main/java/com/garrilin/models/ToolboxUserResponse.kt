/*
 * Gson fills these fields by their SerializedName keys, so renaming a property leaves the JSON
 * keys unchanged; every field may stay null when its key is absent.
 */
package com.garrilin.models

import com.google.gson.annotations.SerializedName

/**
 * The cable operator's account, read with the token from the operator's sign-in page. idp (the
 * operator) and country come as objects whose description is the value to send on.
 */
data class ToolboxUserResponse(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("firstLogin")
    val firstLogin: Boolean? = null,
    @SerializedName("subscriberId")
    val subscriberId: String? = null,
    @SerializedName("idp")
    val idp: Described? = null,
    @SerializedName("country")
    val country: Described? = null
) {
    /**
     * Shared shape of idp and country, where only description is mapped.
     */
    data class Described(
        @SerializedName("description")
        val description: String? = null
    )
}
