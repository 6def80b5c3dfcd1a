/*
 * Immutable value holding tokens, an expiry, a device id, an issuer and a code.
 */
package com.garrilin.models.roku_login

data class ActivateRokuLoginCode(
        val refreshToken: String,
        val accessToken: String,
        val expiresIn: Long,
        val deviceId: String,
        val issuer: String,
        val code: String
)
