/*
 * Parcelable step with an order number; fields is var, so holders can replace it.
 */
package com.garrilin.models.regster_config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Steps(
    val order: Int,
    val background: Background?,
    val platforms: List<String>?,
    var fields: List<Fields>?
) : Parcelable
