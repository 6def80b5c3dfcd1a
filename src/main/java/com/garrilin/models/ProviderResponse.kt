/*
 * Gson-mapped response giving a country and its Provider entries under the idp key, with null for
 * any absent key.
 */
package com.garrilin.models

import com.google.gson.annotations.SerializedName

data class ProviderResponse(
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("countryCode")
    val countryCode: String? = null,
    @SerializedName("idp")
    val idp: List<Provider>? = null
)
