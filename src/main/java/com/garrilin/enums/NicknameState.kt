/*
 * USED and BADWORD are separate so each rejection reason stays distinct.
 */
package com.garrilin.enums

/**
 * Outcome of the nickname check; SERVER_ERROR means the check itself failed, not the nickname.
 */
enum class NicknameState {
    VALID,
    USED,
    BADWORD,
    SERVER_ERROR
}
