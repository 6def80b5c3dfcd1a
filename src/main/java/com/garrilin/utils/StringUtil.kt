/*
 * Holds stateless string helpers that share no state and can be called in any order. They parse
 * color strings and JSON while tolerating nulls, build underlined text, and make random
 * identifiers and letter strings. They also turn semicolon lists into dash bullets, find hashtags,
 * and compare strings so that null and blank values count as equal.
 */
package com.garrilin.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import java.util.UUID

object StringUtil {

    /**
     * Null or empty input, and any text that Color.parseColor rejects, both give null, so callers
     * can fall back without catching.
     */
    fun String?.parseColor(): Int? {
        if (this.isNullOrEmpty()) return null
        return try {
            Color.parseColor(this)
        } catch (e: Exception) {
            null
        }
    }

    fun String.underline(): SpannableString {
        val spannableString = SpannableString(this)
        // The span runs from index 0 to the full length, so the whole text is underlined.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        return spannableString
    }

    fun generateRandomUUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Each character is drawn on its own from a to z; a length of 0 or less makes 1..length empty,
     * so the result is an empty string.
     */
    fun getRandomString(length: Int): String {
        val charPool = ('a'..'z')
        return (1..length)
            .map { charPool.random() }
            .joinToString("")
    }

    /**
     * For example, "a; b;;c " becomes "- a\n- b\n- c\n": segments that are empty after trimming
     * are dropped, and every kept line ends with a newline.
     */
    fun formatString(originalString: String): String {

        // Split the string by ";"
        val linesArray = originalString.split(";")

        // Create a StringBuilder to build the formatted string
        val formattedStringBuilder = StringBuilder()

        // Iterate over the lines
        for (line in linesArray) {
            // Trim any leading or trailing whitespace
            val trimmedLine = line.trim()

            // Check if the line is not an empty string
            if (trimmedLine.isNotEmpty()) {
                // Add a dash at the beginning of the line
                formattedStringBuilder.append("- $trimmedLine\n")
            }
        }

        // Convert the StringBuilder to a string and return the result
        return formattedStringBuilder.toString()
    }

    /**
     * Because T is reified, the TypeToken keeps generic arguments such as List<X>. Any parse
     * failure is logged, reported to Crashlytics and returned as null.
     */
    inline fun <reified T> parseString(item: String?): T? {
        if (item.isNullOrEmpty()) return null
        return try {
            val type = object : TypeToken<T>() {}.type
            DefaultGson.instance.fromJson<T>(item, type)
        } catch (e: Exception) {
            Logger.log("parsingError", e.printStackTrace().toString())
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    fun findHashtags(text: String): Sequence<MatchResult> {
        // \w matches letters, digits and underscore, so "#tag_1!" yields "#tag_1"; matches are
        // found lazily as the sequence is read.
        val regex = "#\\w+".toRegex()
        return regex.findAll(text)
    }

    /**
     * Null, empty and blank values count as equal to each other: null vs " " and "" vs "  " are
     * both true. Two non-empty blank strings fall through to plain equality, so " " vs "  " is
     * false.
     */
    fun checkIfStringValuesAreEqual(value1: String?, value2: String?): Boolean {
        if (value1 == null && value2 == null) {
            return true
        }
        if (value1 == null) {
            if (value2.isNullOrBlank()) return true
        }
        if (value2 == null) {
            if (value1.isNullOrBlank()) return true
        }
        if (value1.isNullOrEmpty()) {
            if (value2.isNullOrBlank()) return true
        }
        if (value2.isNullOrEmpty() && value1.isNullOrBlank()) {
            return true
        }
        return value1 == value2
    }

    fun generateRandomLetters(length: Int): String {
        // Same as getRandomString, but draws from A to Z.
        val charPool = ('A'..'Z')
        return (1..length)
            .map { charPool.random() }
            .joinToString("")
    }
}
