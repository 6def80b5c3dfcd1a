/*
 * Holds login credentials and a client id; only the pin may be null.
 */
package com.garrilin.models

data class LoginReq(val username: String,
                    val password: String,
                    val pin: String?,
                    val clientId: String)
