/*
 * Styles a matched hashtag as a tappable span and passes the matched text to the interactor on
 * tap.
 */
package com.garrilin.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A hashtag in running text: drawn in the given colour without underline and handed to the
 * interactor when tapped.
 */
class HashtagClickableSpan(
    private val interactor: SpanHashtagInteractor,
    private val tag: MatchResult,
    private val color: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        interactor.onHashtagClick(tag.value)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call sets the link colour and underline first; the two lines after it override
        // both.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
