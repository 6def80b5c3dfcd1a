/*
 * Holds a single integer version; unlike its sibling models, it is not Parcelable.
 */
package com.garrilin.models.regster_config

data class RegisterConfigVersion(
    val version: Int
)
