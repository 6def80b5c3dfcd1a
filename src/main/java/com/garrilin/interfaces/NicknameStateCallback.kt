/*
 * Declares a single callback that delivers a NicknameState, which may be null.
 */
package com.garrilin.interfaces

import com.garrilin.enums.NicknameState

interface NicknameStateCallback {
    fun onNicknameStateReceived(nicknameState: NicknameState?)
}
