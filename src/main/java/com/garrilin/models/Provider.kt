/*
 * One Gson-mapped entry of the idp list in ProviderResponse; a field keeps its null default when
 * its JSON key is absent.
 */
package com.garrilin.models

import com.google.gson.annotations.SerializedName

data class Provider(
    @SerializedName("multipleURN")
    val multipleURN: Boolean? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("logo")
    val logo: String? = null,
    @SerializedName("shortName")
    val shortName: String? = null
)
