package com.garrilin.models

/**
 * OAuth tokens of the signed-in user; field names follow the OAuth response. expires_in is the
 * access token's lifetime in seconds.
 */
data class Token(
    val access_token: String? = null,
    val refresh_token: String? = null,
    val expires_in: Long? = null
)
