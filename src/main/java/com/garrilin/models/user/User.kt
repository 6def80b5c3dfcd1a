package com.garrilin.models.user

import com.garrilin.models.AccountProfile

/**
 * The signed-in account. Every field may be absent because the same class is sent back partly
 * filled for updates and registration (only the changed fields set). dateOfBirth is in epoch
 * milliseconds; gender is an index (-1 when unset).
 */
data class User(
    val id: String? = null,
    val firstname: String? = null,
    val lastname: String? = null,
    var image: String? = null,
    val emails: List<String>? = null,
    val username: String? = null,
    val hasUsername: Boolean? = null,
    val password: String? = null,
    val pin: String? = null,
    val dateOfBirth: Long? = null,
    val yearOfBirth: Int? = null,
    val gender: Int? = null,
    val userGender: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: Int? = null,
    val country: String? = null,
    val ipCountry: String? = null,
    val favoriteActor: String? = null,
    val sports: List<String>? = null,
    val voucherCode: String? = null,
    val isSubscribedForEmailMarketing: Boolean? = null,
    val accountProfiles: List<AccountProfile>? = null,
    val externalFacebookId: String? = null,
    val externalGoogleId: String? = null,
    val reseller: String? = null,
    val anonymous: Boolean? = null,
    val mobileUser: Boolean? = null,
    val additionalInfoArrayList: ArrayList<String>? = null
)
