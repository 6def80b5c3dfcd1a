/*
 * Shows or hides the soft keyboard through the InputMethodManager, using the activity's currently
 * focused view.
 */
package com.garrilin.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens and closes the soft keyboard for whatever view has focus in the activity.
 */
object KeyboardUtil {

    fun hideKeyboard(activity: Activity) {
        // With nothing focused, a new view that is not attached to any window stands in, so the
        // hide call is still made.
        val view = activity.currentFocus ?: View(activity)
        inputMethodManager(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the keyboard for the focused view, as after focusing a search field. */
    fun showKeyboard(activity: Activity) {
        // With no focused view, there is nothing to show the keyboard for, and the call does
        // nothing.
        val view = activity.currentFocus ?: return
        inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun inputMethodManager(activity: Activity) =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
