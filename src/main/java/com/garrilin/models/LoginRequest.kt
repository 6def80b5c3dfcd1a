/*
 * Login payload; profile inputs and pin are optional and default to null.
 */
package com.garrilin.models

data class LoginRequest(val email: String, val password: String, val isNewUser: Boolean, val loginType: String, val userProfileInputs: UserProfileInputForm? = null, val pin: String? = null)
