/*
 * The panel only reports the close tap; removing it stays with the host.
 */
package com.garrilin.interfaces

/**
 * Host of the Bible panel; it decides how the panel is removed.
 */
interface BibleInteractor {
    fun onBibleCloseButtonClick()
}
