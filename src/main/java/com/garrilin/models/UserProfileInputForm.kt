package com.garrilin.models

/**
 * Profile details typed during registration, used to fill the first account profile.
 */
data class UserProfileInputForm(
    val name: String?,
    val month: Int?,
    val year: Int?
)
