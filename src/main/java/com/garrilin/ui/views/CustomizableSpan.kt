/*
 * A ClickableSpan that styles its text with optional underline, bold and a color. Clicks do
 * nothing unless a subclass overrides onClick.
 */
package com.garrilin.ui.views

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class CustomizableSpan(
    private val isUnderline: Boolean,
    private val isBold: Boolean = false,
    private val stringColor: String? = null,
    private val intColor: Int? = null
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = isUnderline
        if (isBold) {
            ds.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // intColor takes precedence. stringColor is parsed only when no int color was given.
        if (intColor != null) {
            ds.color = intColor
        } else {
            ds.color = Color.parseColor(stringColor)
        }
    }

    override fun onClick(p0: View) {}

}
