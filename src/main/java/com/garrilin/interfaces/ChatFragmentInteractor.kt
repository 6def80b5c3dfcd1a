/*
 * The chat panel reports only the close tap, through this one callback.
 */
package com.garrilin.interfaces

/**
 * Host of the chat panel; it decides how the panel is removed.
 */
interface ChatFragmentInteractor {
    fun onCloseButtonClick()
}
