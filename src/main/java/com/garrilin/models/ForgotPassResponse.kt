package com.garrilin.models

/**
 * Result of a password reset request. userWithoutSocial lists accounts that got a reset mail;
 * userWithSocial lists accounts that sign in through a social provider (named by loggedType) and
 * so have no password to reset.
 */
data class ForgotPassResponse(
    val userWithoutSocial: List<String>? = null,
    val userWithSocial: List<String>? = null,
    val loggedType: String? = null
)
