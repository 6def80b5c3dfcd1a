/*
 * Implementers must handle null, which stands for no input given.
 */
package com.garrilin.interfaces

/**
 * Host of an InputDialog; receives what was typed, or null when the dialog was left without input.
 */
interface InputDialogInterface {
    fun sendInput(input: String?)
}
