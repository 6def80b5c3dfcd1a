/*
 * Parcelable registration config: ordered steps, plus a nullable id and nullable account fields.
 */
package com.garrilin.models.regster_config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegisterConfigResponse(val id: String?, val steps: List<Steps>, val accountFields: List<Fields>?) :
    Parcelable
