/*
 * Parcelable parental-control entry whose fields are all nullable, so callers must handle missing
 * values.
 */
package com.garrilin.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParentalControls(
    val id: String?,
    val order: Int?,
    val name: String?,
    val defaultKidsProfile: Boolean?,
    val resellerId: String?
) : Parcelable
