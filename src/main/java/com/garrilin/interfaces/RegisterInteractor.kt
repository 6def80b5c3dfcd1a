/*
 * Declares one parameterless callback, openNextScreen, that returns nothing.
 */
package com.garrilin.interfaces

interface RegisterInteractor {
    fun openNextScreen()
}
