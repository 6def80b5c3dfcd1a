/*
 * Outcome of a registration; only mailConfirmationNeeded can change after construction and starts
 * as false.
 */
package com.garrilin.models

import com.garrilin.models.user.User

data class RegisterResult(
    val user: User?,
    val success: Boolean?,
    val error: FlexError?,
    val loginType: String,
    var mailConfirmationNeeded: Boolean = false
)
