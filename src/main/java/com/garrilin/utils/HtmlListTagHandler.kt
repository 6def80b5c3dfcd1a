/*
 * Turns custom_ul, custom_ol and custom_li tags into list formatting while Html.fromHtml builds
 * its Editable. A stack of open lists tracks each list's kind and, for ordered lists, a running
 * number. An opening item drops a zero-width mark span at the current end of the text. The
 * matching closing tag swaps that mark for a bullet or leading-margin span covering the item's
 * text. Because of the shared stack, one handler instance serves a single parse.
 */
package com.garrilin.utils

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan

import kotlin.collections.ArrayDeque

import org.xml.sax.XMLReader

class HtmlListTagHandler : Html.TagHandler {

    /**
     * Counter holds the number of the last item written, so the first item of an ordered list
     * prints "1. ".
     */
    private data class ListInfo(val isOrdered: Boolean, var counter: Int = 0)
    private val listStack = ArrayDeque<ListInfo>()

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        /**
         * Tags are matched case-insensitively; any other tag is ignored and left to the framework.
         */
        when (tag.lowercase()) {
            "custom_ul" -> {
                if (opening) {
                    listStack.addLast(ListInfo(isOrdered = false))
                    ensureNewline(output)
                } else {
                    // An unmatched closing tag is ignored instead of emptying the stack further.
                    if (listStack.isNotEmpty()) listStack.removeLast()
                    ensureNewline(output)
                }
            }

            "custom_ol" -> {
                if (opening) {
                    listStack.addLast(ListInfo(isOrdered = true))
                    ensureNewline(output)
                } else {
                    if (listStack.isNotEmpty()) listStack.removeLast()
                    ensureNewline(output)
                }
            }

            "custom_li" -> {
                if (opening) {
                    ensureNewline(output)
                    val currentList = listStack.lastOrNull()
                    if (currentList?.isOrdered == true) {
                        currentList.counter++
                        output.append("${currentList.counter}. ")
                    }
                    // The mark is set after any "n. " prefix, so the later span starts at the
                    // item's text.
                    start(output, ListItemMark())
                } else {
                    ensureNewline(output)

                    val currentList = listStack.lastOrNull()
                    // Depth-based indent: an item of a top-level list gets 0 px and one nested a
                    // level deeper gets 40 px. The closing list tag comes later, so the stack
                    // still holds this item's list.
                    val indentPx = 40 * (listStack.size - 1)

                    if (currentList != null && !currentList.isOrdered) {
                        val extraIndentPx = 15 // extra space between "•" and "text"
                        // The value is BulletSpan's gap after the bullet, so a top-level bullet
                        // gets 15 px and a once-nested one 55 px.
                        end(output, ListItemMark::class.java, BulletSpan(indentPx + extraIndentPx))
                    } else {
                        end(output, ListItemMark::class.java, LeadingMarginSpan.Standard(indentPx))
                    }

                }
            }
        }
    }

    /**
     * Avoids stacking blank lines and never adds a newline at the very start of the text.
     */
    private fun ensureNewline(output: Editable) {
        if (output.isNotEmpty() && output[output.length - 1] != '\n') {
            output.append('\n')
        }
    }

    private fun start(output: Editable, mark: Any) {
        val len = output.length
        output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK)
    }

    private fun <T> end(output: Editable, kind: Class<T>, repl: Any) {
        val len = output.length
        val obj = getLast(output, kind)
        if (obj != null) {
            val where = output.getSpanStart(obj)
            output.removeSpan(obj)
            // An item with no text leaves only its mark, which is removed here, and no span is
            // added.
            if (where != len) {
                output.setSpan(repl, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Returns the last span of the kind found over the whole text; nested items close before their
     * parents, so it pairs each close with the most recent mark.
     */
    private fun <T> getLast(text: Editable, kind: Class<T>): T? {
        val objs = text.getSpans(0, text.length, kind)
        return if (objs.isEmpty()) null else objs.last()
    }

    private class ListItemMark
}
