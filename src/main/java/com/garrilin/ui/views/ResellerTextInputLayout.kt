/*
 * A TextInputLayout that gives its error state a red text colour, a red box stroke and the
 * error_appearance text style. The three constructors repeat the same three calls, so any change
 * to the error styling has to be made in all of them to keep views alike however they are created.
 */
package com.garrilin.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.garrilin.R

class ResellerTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context) {
        // The stroke uses this list, while the error text gets a second list built from the same
        // R.color.red.
        val errorColorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red))
        setErrorTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red)))
        setBoxStrokeErrorColor(errorColorStateList)
        setErrorTextAppearance(R.style.error_appearance)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val errorColorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red))
        setErrorTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red)))
        setBoxStrokeErrorColor(errorColorStateList)
        setErrorTextAppearance(R.style.error_appearance)
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        val errorColorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red))
        setErrorTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red)))
        setBoxStrokeErrorColor(errorColorStateList)
        setErrorTextAppearance(R.style.error_appearance)
    }

}
