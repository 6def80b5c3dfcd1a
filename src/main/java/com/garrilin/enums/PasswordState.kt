/*
 * Only DOES_NOT_MATCH points at the user's input; UPDATED marks success.
 */
package com.garrilin.enums

/**
 * Outcome of a password change; ERROR covers every failure that is not a wrong current password,
 * which the screen shows as a server error.
 */
enum class PasswordState {
    UPDATED,
    DOES_NOT_MATCH,
    ERROR
}
