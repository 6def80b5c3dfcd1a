/*
 * Builds spannable text for TextViews. It collapses long text to a line limit with a clickable
 * expand label, and restores the full text with a clickable collapse label, for both plain and
 * HTML input. It also turns hashtags and bare http(s) URLs into clickable spans. Both resizable
 * functions keep the original text in the view's tag and wait for a global layout pass, because
 * line ends are only known after layout. Each click re-enters the same function, with maxLine -1
 * to expand or 3 to collapse, and rebuilds the text from the tag.
 */
package com.garrilin.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.ui.views.CustomizableSpan

/**
 * maxLine picks the branch. With isFirstDraw set and text that already fits, the text is shown as
 * is. A value of 0 cuts after the first line. Values from 1 to lineCount-1 cut after that many
 * lines. Anything else, such as -1, shows the whole text followed by simplifyText.
 */
fun TextView.makeTextViewResizable(
    tvText: String, maxLine: Int, expandText: String, simplifyText: String,
    isFirstDraw: Boolean, resizeColor: String,
    spanRenderDetector: SpanRenderDetector? = null
) {

    // The tag is set only when empty, so the click handlers, which pass tag.toString() back in,
    // always rebuild from the first full text.
    if (tag == null) {
        tag = tvText
    }

    val vto = viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removing the listener first makes it run once per call; otherwise the setText calls
            // below would trigger it again and truncate repeatedly.
            viewTreeObserver.removeGlobalOnLayoutListener(this)

            if (isFirstDraw && (layout == null || layout.lineCount <= maxLine)) {
                val builder = SpannableStringBuilder(tvText)
                setText(builder, TextView.BufferType.SPANNABLE)
                spanRenderDetector?.onRender(builder)
            } else if (maxLine == 0) {
                // Example: the first line ends at 40 and expandText has 8 characters, so 33
                // characters are kept, then a space and expandText are appended.
                val lineEndIndex = layout.getLineEnd(0)
                val text = text.subSequence(0, lineEndIndex - expandText.length + 1)
                        .toString() + " " + expandText
                // Newlines become <br /> so that Html.fromHtml below keeps the line breaks instead
                // of collapsing them into spaces.
                this@makeTextViewResizable.text = text.replace(Regex("(\r\n|\n)"), "<br />")

                this@makeTextViewResizable.movementMethod = LinkMovementMethod.getInstance()
                val str = this@makeTextViewResizable.text.toString()
                val strSpanned = Html.fromHtml(str.replace(Regex("(\r\n|\n)"), "<br />"))

                val newTvText = addClickablePartTextViewResizable(
                    strSpanned, maxLine, expandText, simplifyText,
                    resizeColor, spanRenderDetector
                )
                setText(newTvText, TextView.BufferType.SPANNABLE)
                spanRenderDetector?.onRender(newTvText)
            } else if (maxLine in 1..lineCount - 1) {
                try {

                    // Example: maxLine 3 and line index 2 ends at 120 with a 7-character
                    // expandText, so 112 characters are kept and " " plus expandText is appended,
                    // fitting roughly in three lines.
                    val lineEndIndex = layout.getLineEnd(maxLine - 1)
                    val text = text.subSequence(0, lineEndIndex - expandText.length - 1)
                            .toString() + " " + expandText
                    this@makeTextViewResizable.text = text.replace(Regex("(\r\n|\n)"), "<br />")

                    this@makeTextViewResizable.movementMethod = LinkMovementMethod.getInstance()
                    val str = this@makeTextViewResizable.text.toString()
                    val strSpanned =
                        Html.fromHtml(str.replace(Regex("(\r\n|\n)"), "<br />"))

                    val newTvText = addClickablePartTextViewResizable(
                        strSpanned, maxLine, expandText, simplifyText,
                        resizeColor, spanRenderDetector
                    )
                    setText(newTvText, TextView.BufferType.SPANNABLE)

                    spanRenderDetector?.onRender(newTvText)
                } catch (e: Exception) {
                    // Leave the text unchanged on failure
                }

            } else {
                // This branch is reached on expand (maxLine -1) or when maxLine is not below the
                // line count. The full text is kept and simplifyText is appended with no
                // separator.
                val lineEndIndex = layout.getLineEnd(layout.lineCount - 1)
                val text = text.subSequence(0, lineEndIndex)
                        .toString() + simplifyText
                this@makeTextViewResizable.text = text.replace(Regex("(\r\n|\n)"), "<br />")

                this@makeTextViewResizable.movementMethod = LinkMovementMethod.getInstance()
                val str = this@makeTextViewResizable.text.toString()
                val strSpanned =
                    Html.fromHtml(str.replace(Regex("(\r\n|\n)"), "<br />"))


                val newTvText = addClickablePartTextViewResizable(
                    strSpanned, lineEndIndex, expandText, simplifyText,
                    resizeColor, spanRenderDetector
                )
                setText(newTvText, TextView.BufferType.SPANNABLE)
                spanRenderDetector?.onRender(newTvText)
            }
        }
    })
}

/**
 * Attaches one clickable span over the first occurrence of the expand label, or, only if that
 * label is absent, over the first occurrence of the collapse label. The returned builder keeps the
 * spans parsed from the HTML.
 */
private fun TextView.addClickablePartTextViewResizable(
    strSpanned: Spanned, maxLine: Int,
    spanableMoreText: String, spanableLessText: String,
    resizeColor: String, spanRenderDetector: SpanRenderDetector?
): SpannableStringBuilder {
    val str = strSpanned.toString()
    val ssb = SpannableStringBuilder(strSpanned)

    if (str.contains(spanableMoreText)) {

        ssb.setSpan(object : CustomizableSpan(
            isUnderline = false,
            stringColor = resizeColor
        ) {
            override fun onClick(widget: View) {
                // Reassigning the same params makes the view request a layout, so the listener
                // added by the re-entrant call below gets a layout pass.
                layoutParams = layoutParams
                // The full text is restored before re-entering so the new layout measures every
                // line, not the truncated version.
                setText(tag.toString(), TextView.BufferType.SPANNABLE)
                invalidate()
                makeTextViewResizable(tag.toString(), -1, spanableMoreText, spanableLessText, false, resizeColor, spanRenderDetector)
            }
        }, str.indexOf(spanableMoreText), str.indexOf(spanableMoreText) + spanableMoreText.length, 0)

    } else if (str.contains(spanableLessText)) {
        ssb.setSpan(object : CustomizableSpan(
            isUnderline = false,
            stringColor = resizeColor
        ) {
            override fun onClick(widget: View) {
                layoutParams = layoutParams
                setText(tag.toString(), TextView.BufferType.SPANNABLE)
                invalidate()
                makeTextViewResizable(tag.toString(), 3, spanableMoreText, spanableLessText, false, resizeColor, spanRenderDetector)
            }
        }, str.indexOf(spanableLessText), str.indexOf(spanableLessText) + spanableLessText.length, 0)

    }
    return ssb
}


/**
 * IntRange.last is inclusive while setSpan's end is exclusive, hence last + 1. The movement method
 * is required for the spans to receive taps.
 */
fun TextView.markHashtags(builder: SpannableStringBuilder, spansHashtagInteractor: SpanHashtagInteractor) {
    val tags = StringUtil.findHashtags(builder.toString())

    movementMethod = LinkMovementMethod.getInstance()

    for (tag in tags) {
        val colorWhite: Int = ContextCompat.getColor(AppController.mInstance, R.color.white)
        builder.setSpan(
            HashtagClickableSpan(spansHashtagInteractor, tag, colorWhite),
            tag.range.first, tag.range.last + 1, 0
        )
    }

    setText(builder, TextView.BufferType.SPANNABLE)
}

/**
 * Each http or https match runs up to whitespace or a closing parenthesis. Matches overlapping an
 * existing ClickableSpan are skipped, so earlier links win. Indices found in rawText are applied
 * to spannable, so both must hold the same characters at the same positions. This function does
 * not set a movement method; the TextView needs one for taps to work.
 */
fun processGenericUrls(
    rawText: String,
    spannable: SpannableStringBuilder,
    context: Context
) {
    val urlPattern = "https?://[^\\s)]+".toRegex()
    urlPattern.findAll(rawText).forEach { match ->
        val start = match.range.first
        val end = match.range.last + 1

        if (start >= 0 && end <= rawText.length) {
            val existingSpans = spannable.getSpans(start, end, ClickableSpan::class.java)
            if (existingSpans.isEmpty()) {
                val urlSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The URL is cut from the captured rawText at click time, using the
                        // indices fixed when the span was made.
                        val url = rawText.substring(start, end)
                        Logger.log("SpannableTextUtil", "Opening URL in browser: $url")
                        openBrowser(widget, url)
                    }

                    // The link is drawn in the accent color without an underline, overriding the
                    // default link paint.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, R.color.accent_color)
                        ds.isUnderlineText = false
                    }
                }
                spannable.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}

/**
 * resolveActivity returning null means no installed app handles the URI, so the intent is not
 * started and only a log line is written.
 */
private fun openBrowser(view: View, url: String) {
    val context = view.context
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        Logger.log("SpannableTextUtil", "No activity found to handle URL: $url")
    }
}

/**
 * Renames list tags, including ones with attributes and in any case, so HtmlCompat hands them to
 * the custom tag handler. Example: <UL class="a"> becomes <custom_ul>. The optional group needs
 * whitespace after the tag name, so <link> is not matched as <li>.
 */
private fun preprocessHtmlForListTags(html: String): String {
    return html
        .replace(Regex("<ul(\\s[^>]*)?>", RegexOption.IGNORE_CASE), "<custom_ul>")
        .replace(Regex("</ul>", RegexOption.IGNORE_CASE), "</custom_ul>")
        .replace(Regex("<ol(\\s[^>]*)?>", RegexOption.IGNORE_CASE), "<custom_ol>")
        .replace(Regex("</ol>", RegexOption.IGNORE_CASE), "</custom_ol>")
        .replace(Regex("<li(\\s[^>]*)?>", RegexOption.IGNORE_CASE), "<custom_li>")
        .replace(Regex("</li>", RegexOption.IGNORE_CASE), "</custom_li>")
}

/**
 * Parsed HTML can end in newlines from closing block tags, which would add blank lines to the
 * layout's line count. Example: "Hi\n\n" gives endIndex 2 and a copy of the first two characters
 * with their spans. When nothing is trimmed, the same instance is returned.
 */
private fun trimTrailingWhitespace(spanned: Spanned): Spanned {
    var endIndex = spanned.length
    while (endIndex > 0 && spanned[endIndex - 1].isWhitespace()) {
        endIndex--
    }
    return if (endIndex < spanned.length) {
        SpannableStringBuilder(spanned, 0, endIndex)
    } else {
        spanned
    }
}

/**
 * Renders HTML content (with lists, bold, italic, etc.) with expand/collapse support.
 * Same expand/collapse behavior as [makeTextViewResizable] but preserves HTML structure.
 */
fun TextView.makeTextViewResizableHtml(
    htmlText: String,
    maxLine: Int,
    expandText: String,
    simplifyText: String,
    isFirstDraw: Boolean,
    resizeColor: String,
    spanRenderDetector: SpanRenderDetector? = null
) {
    if (tag == null) {
        tag = htmlText
    }

    // The HTML is parsed and set before layout, so the measured lines reflect the rendered text
    // rather than the markup.
    val processedHtml = preprocessHtmlForListTags(htmlText)
    val spanned = HtmlCompat.fromHtml(processedHtml, HtmlCompat.FROM_HTML_MODE_LEGACY, null, HtmlListTagHandler())
    val trimmedSpanned = trimTrailingWhitespace(spanned)
    setText(trimmedSpanned, TextView.BufferType.SPANNABLE)

    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeGlobalOnLayoutListener(this)

            // Without a layout nothing more is done, and the untruncated parsed text stays.
            if (layout == null) return

            val lineCount = layout.lineCount
            // Re-entry from a click (isFirstDraw false) always takes the collapse path. A first
            // draw does so only when a positive maxLine is exceeded; for example, maxLine 3 with 2
            // lines shows the full text with no label.
            val shouldCollapse = !isFirstDraw || (lineCount > maxLine && maxLine > 0)

            if (!shouldCollapse) {
                val builder = SpannableStringBuilder(trimmedSpanned)
                setText(builder, TextView.BufferType.SPANNABLE)
                spanRenderDetector?.onRender(builder)
                return
            }

            if (maxLine in 1..lineCount - 1) {
                try {
                    val lineEndIndex = layout.getLineEnd(maxLine - 1)
                    // The value is clamped so a short opening, such as a line end at 3 with a
                    // 4-character label, gives 0 instead of a negative end.
                    val trimmedLength = (lineEndIndex - expandText.length - 1).coerceAtLeast(0)
                    // This constructor copies the spans inside the range, so bold, italic and list
                    // formatting survive the cut.
                    val builder = SpannableStringBuilder(trimmedSpanned, 0, trimmedLength)
                    builder.append(" ")
                    val moreStart = builder.length
                    builder.append(expandText)
                    val moreEnd = builder.length
                    builder.setSpan(object : CustomizableSpan(isUnderline = false, stringColor = resizeColor) {
                        override fun onClick(widget: View) {
                            layoutParams = layoutParams
                            // Re-entering with -1 lands in the else branch, which shows the full
                            // text plus the collapse label. The text does not need resetting here
                            // because the function sets the parsed full text before layout.
                            makeTextViewResizableHtml(tag.toString(), -1, expandText, simplifyText, false, resizeColor, spanRenderDetector)
                        }
                    }, moreStart, moreEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText(builder, TextView.BufferType.SPANNABLE)
                    movementMethod = LinkMovementMethod.getInstance()
                    spanRenderDetector?.onRender(builder)
                } catch (e: Exception) {
                    // If any step fails, the full text is shown without a label.
                    val builder = SpannableStringBuilder(trimmedSpanned)
                    setText(builder, TextView.BufferType.SPANNABLE)
                    spanRenderDetector?.onRender(builder)
                }
            } else {
                val builder = SpannableStringBuilder(trimmedSpanned)
                // Only -1 gets the collapse label. Other out-of-range values, such as 0 or a
                // maxLine at or above the line count, show the full text alone.
                if (maxLine == -1) {
                    val moreStart = builder.length
                    builder.append(simplifyText)
                    val moreEnd = builder.length
                    builder.setSpan(object : CustomizableSpan(isUnderline = false, stringColor = resizeColor) {
                        override fun onClick(widget: View) {
                            layoutParams = layoutParams
                            makeTextViewResizableHtml(tag.toString(), 3, expandText, simplifyText, false, resizeColor, spanRenderDetector)
                        }
                    }, moreStart, moreEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                setText(builder, TextView.BufferType.SPANNABLE)
                // The movement method is set after the text so that the CustomizableSpan clicks
                // are delivered.
                movementMethod = LinkMovementMethod.getInstance()
                spanRenderDetector?.onRender(builder)
            }
        }
    })
}
