package com.garrilin.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows assistant answers that contain formulas: the text goes into a WebView page where KaTeX
 * (its auto-render script, from the app's assets under katex/) typesets the formulas, while the
 * plain parts get the few Markdown marks the answers use. Answers without formulas stay in a
 * TextView, which is why callers ask containsLaTeX first.
 */
object LaTeXRenderer {

    private const val ASSETS_BASE_URL = "file:///android_asset/"

    /** $$...$$, \[...\], \(...\) and single-line $...$, the delimiters the page renders. */
    private val mathRegex = Regex("""\$\$[\s\S]+?\$\$|\\\[[\s\S]+?\\]|\\\([\s\S]+?\\\)|\$[^$\n]+?\$""")

    fun containsLaTeX(text: String?): Boolean = text != null && mathRegex.containsMatchIn(text)

    @SuppressLint("SetJavaScriptEnabled")
    fun renderLaTeX(
        webView: WebView,
        markdown: String,
        textColor: String,
        accentColor: String,
        fontFamily: String,
        backgroundColor: String,
        textSize: Int,
        linkClickCallback: (String) -> Unit
    ) {
        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT)
        // Links open where the app decides, never inside the bubble.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                linkClickCallback(request.url.toString())
                return true
            }
        }
        val html = """
            <html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <link rel="stylesheet" href="katex/katex.min.css">
            <script src="katex/katex.min.js"></script>
            <script src="katex/contrib/auto-render.min.js"></script>
            <style>
            body { margin: 0; color: $textColor; background: $backgroundColor; font-family: $fontFamily; font-size: ${textSize}px; }
            a { color: $accentColor; }
            </style></head>
            <body>${toHtml(markdown)}
            <script>renderMathInElement(document.body, { delimiters: [
                { left: "$$", right: "$$", display: true }, { left: "\\[", right: "\\]", display: true },
                { left: "\\(", right: "\\)", display: false }, { left: "$", right: "$", display: false } ] });</script>
            </body></html>
        """.trimIndent()
        webView.loadDataWithBaseURL(ASSETS_BASE_URL, html, "text/html", "UTF-8", null)
    }

    /** Formulas are only escaped, so Markdown marks such as * inside them stay as written. */
    private fun toHtml(markdown: String): String {
        val html = StringBuilder()
        var last = 0
        for (match in mathRegex.findAll(markdown)) {
            html.append(markdownToHtml(markdown.substring(last, match.range.first)))
            html.append(TextUtils.htmlEncode(match.value))
            last = match.range.last + 1
        }
        html.append(markdownToHtml(markdown.substring(last)))
        return html.toString()
    }

    private fun markdownToHtml(text: String): String = TextUtils.htmlEncode(text)
        .replace(Regex("""\*\*(.+?)\*\*"""), "<b>$1</b>")
        .replace(Regex("""\*(.+?)\*"""), "<i>$1</i>")
        .replace(Regex("`(.+?)`"), "<code>$1</code>")
        .replace(Regex("""\[(.+?)]\((.+?)\)""")) { m ->
            val target = m.groupValues[2]
            if (isScriptUrl(target)) m.groupValues[1] else "<a href=\"$target\">${m.groupValues[1]}</a>"
        }
        .replace("\n", "<br>")

    /** Script links would run inside the page instead of reaching the link callback, so they stay plain text. */
    private fun isScriptUrl(target: String): Boolean {
        val scheme = target.filterNot { it <= ' ' }.substringBefore(':', "").lowercase()
        return scheme == "javascript" || scheme == "vbscript"
    }
}
