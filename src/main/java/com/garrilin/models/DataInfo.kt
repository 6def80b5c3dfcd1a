package com.garrilin.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Parcelize generates the Parcelable code; every field is optional and defaults to null.
 */
@Parcelize
data class DataInfo(
    val name:String? = null,
    val description:String? = null,
    val languageCode:String? = null,
    val confirmationDescription:String? = null
): Parcelable, Serializable
