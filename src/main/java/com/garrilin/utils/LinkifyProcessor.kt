/*
 * Turns text holding HTML anchors and bare URLs into clickable spans on a TextView.
 * processCustomLinks strips anchor markup first, then hands the stripped text to the custom-URL
 * and generic-URL passes. All three passes write into one shared SpannableStringBuilder whose
 * content equals that stripped text, so match indices from each pass line up. Order matters: the
 * generic pass skips any range that already holds a ClickableSpan, so a custom link spanned
 * earlier keeps its in-app callback instead of opening a browser. Custom links call back with an
 * id and a type read from the URL, and all other links open the browser.
 */
package com.garrilin.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.garrilin.R

class LinkifyProcessor {
    private val TAG = LinkifyProcessor::class.java.simpleName

    fun processCustomLinks(
        textView: TextView,
        rawText: String?,
        context: Context,
        onCustomLinkClick: (String, String) -> Unit
    ) {
        // Null or empty input is shown as it is, with no spans and no movement method set.
        if (rawText.isNullOrEmpty()) {
            textView.text = rawText
            return
        }

        val spannable = SpannableStringBuilder(rawText)
        // The returned text has each anchor replaced by its label, so the later passes must scan
        // this text rather than rawText, because the spannable now holds it.
        val processedText = processHtmlAnchors(rawText, spannable, context, onCustomLinkClick)
        processCustomUrls(processedText, spannable, context, onCustomLinkClick)
        processGenericUrls(processedText, spannable, context)
        setupTextView(textView, spannable)
    }

    private fun processHtmlAnchors(
        rawText: String,
        spannable: SpannableStringBuilder,
        context: Context,
        onCustomLinkClick: (String, String) -> Unit
    ): String {
        // Group 1 is the href value and group 2 the label. The lazy groups stop each match at its
        // own closing tag, so two anchors on one line stay separate matches.
        val anchorRegex = """<a\s+href=["'](.*?)["']>(.*?)</a>""".toRegex()

        var processedText = rawText
        // The first pass only builds the stripped string. replaceFirst with a plain string swaps
        // the earliest remaining copy of the anchor for its label.
        anchorRegex.findAll(rawText).forEach { match ->
            val fullMatch = match.value
            val linkText = match.groupValues[2]
            processedText = processedText.replaceFirst(fullMatch, linkText)
        }

        // The builder was created from rawText, so it is reset to the stripped text before any
        // span is placed on it.
        spannable.clear()
        spannable.append(processedText)


        var removedLength = 0
        // The second pass runs the regex on rawText again and maps each match into stripped-text
        // positions.
        anchorRegex.findAll(rawText).forEach { match ->
            val linkText = match.groupValues[2]
            val url = match.groupValues[1]
            // Each label sits where its anchor began, shifted back by the markup removed before it.
            val startIndex = match.range.first - removedLength
            // For "Go <a href='u'>here</a> now <a href='v'>x</a>", the first anchor starts at 3
            // and removes 16 characters. The second starts at 28 in rawText, so its label lands at
            // 28 - 16 = 12 in "Go here now x".
            removedLength += match.value.length - linkText.length

            if (startIndex != -1) {
                val endIndex = startIndex + linkText.length
                // isCustomUrl is a nullable Boolean and only an exact true takes the in-app
                // branch; matches() requires the whole href to fit the pattern, not just a
                // substring.
                val isCustomUrl = try {
                    val pattern = Regex("""https://www\.links\.example/title/[^\s)]+""")
                    pattern.matches(url)
                } catch (e: Throwable) {
                    null
                }

                // A range that already carries a ClickableSpan is left as it is.
                val existingSpans = spannable.getSpans(startIndex, endIndex, ClickableSpan::class.java)
                if (existingSpans.isEmpty()) {
                    if (isCustomUrl == true) {
                        val customId = extractIdFromUrl(url)
                        val customType = extractTypeQueryFromUrl(url)
                        // An href that matches the custom pattern but lacks an id segment or a
                        // type query gets no span at all, so its label stays plain text.
                        if (customId != null && customType != null) {
                            spannable.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        Logger.log(TAG, "Opening custom URL from HTML anchor: $url with type: $customType")
                                        onCustomLinkClick(customId, customType)
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        super.updateDrawState(ds)
                                        ds.color = ContextCompat.getColor(context, R.color.accent_color)
                                        ds.isUnderlineText = false
                                    }
                                },
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        // Any other href opens in the browser through openBrowser.
                        spannable.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    Logger.log(TAG, "Opening HTML anchor: $url")
                                    openBrowser(widget, url)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = ContextCompat.getColor(context, R.color.accent_color)
                                    ds.isUnderlineText = false
                                }
                            },
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }
        return processedText
    }


    /**
     * Links each custom URL in the stripped text to the in-app callback. It does not check for
     * existing spans, so it must run before processGenericUrls to claim these ranges first.
     */
    private fun processCustomUrls(
        rawText: String,
        spannable: SpannableStringBuilder,
        context: Context,
        onCustomLinkClick: (String, String) -> Unit
    ) {
        val pattern = try {
            Regex("""https://www\.links\.example/title/[^\s)]+""")
        } catch (e: Throwable) {
            null
        }

        if (pattern == null) {
            Logger.log(TAG, "Invalid redirect link regex pattern")
            return
        }

        pattern.findAll(rawText).forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive, so one is added to get the exclusive end that substring and
            // setSpan expect.
            val end = matchResult.range.last + 1
            val url = rawText.substring(start, end)

            val customId = extractIdFromUrl(url)
            val customType = extractTypeQueryFromUrl(url)

            // Solo procesar URLs personalizadas que tienen id y type válidos
            if (customId != null && customType != null) {
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Logger.log(TAG, "Opening custom URL: $url with type: $customType")
                            onCustomLinkClick(customId, customType)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ContextCompat.getColor(context, R.color.accent_color)
                            ds.isUnderlineText = false
                        }
                    },
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Links to the browser each http or https URL not already covered by a ClickableSpan. A match
     * stops at whitespace or a closing parenthesis, so for a URL wrapped in parentheses the ')'
     * stays outside the link.
     */
    private fun processGenericUrls(
        rawText: String,
        spannable: SpannableStringBuilder,
        context: Context
    ) {
        val pattern = """https?://[^\s)]+""".toRegex()
        pattern.findAll(rawText).forEach { matchResult ->
            val start = matchResult.range.first
            val end = matchResult.range.last + 1
            if (start >= 0 && end <= rawText.length) {
                val existingSpans = spannable.getSpans(start, end, ClickableSpan::class.java)
                if (existingSpans.isEmpty()) {  // Solo enlaces que no hayan sido procesados
                    spannable.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // The URL is cut at click time from the captured bounds. These
                                // match the spannable because both hold the stripped text.
                                val url = rawText.substring(start, end)
                                Logger.log(TAG, "Opening URL in browser: $url")
                                openBrowser(widget, url)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = ContextCompat.getColor(context, R.color.accent_color)
                                ds.isUnderlineText = false
                            }
                        },
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }


    /**
     * LinkMovementMethod is what passes taps on to ClickableSpan.onClick; without it the spans
     * only change colour. The transparent highlight hides the background drawn on a pressed link.
     */
    private fun setupTextView(textView: TextView, spannable: SpannableStringBuilder) {
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    /**
     * resolveActivity checks that some app can handle the VIEW intent before starting it. If none
     * can, the URL is only logged and nothing is started.
     */
    fun openBrowser(view: View, url: String) {
        val context = view.context
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Logger.log(TAG, "No activity found to handle URL: $url")
        }
    }

    /**
     * Returns the third path segment, or null when the path has fewer than three segments. Any
     * parse failure is logged and also gives null.
     */
    private fun extractIdFromUrl(url: String): String? {
        return try {
            val uri = url.toUri()
            val pathSegments = uri.pathSegments
            if (pathSegments.size >= 3) {
                pathSegments[2] // El ID es el tercer segmento
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.log(TAG, "Error extracting ID from URL: ${e.message}")
            null
        }
    }

    /**
     * Returns the decoded value of the type query parameter, or null when it is absent.
     * getQueryParameter throws on opaque URIs, and the catch turns that into null.
     */
    private fun extractTypeQueryFromUrl(url: String): String? {
        return try {
            val uri = url.toUri()
            uri.getQueryParameter("type")
        } catch (e: Exception) {
            Logger.log(TAG, "Error extracting type from URL: ${e.message}")
            null
        }
    }
}
