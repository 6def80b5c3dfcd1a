/*
 * Callback that receives the spannable text a TextView ended up showing after SpannableTextUtil
 * shortened or expanded it; the argument may be null.
 */
package com.garrilin.utils

import android.text.SpannableStringBuilder

/**
 * Told the text a TextView ended up with after SpannableTextUtil shortened or expanded it, so the
 * caller can add its own spans (hashtags, links) to that exact text.
 */
interface SpanRenderDetector {
    fun onRender(spannableString: SpannableStringBuilder?)
}
