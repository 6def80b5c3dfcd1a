/*
 * Converts between epoch milliseconds, seconds and display text for the app's screens. Each
 * formatter is built per call with the language stored in PreferencesManager, so month names
 * follow the selected language. Relative texts such as "5 minutes ago" are assembled by
 * relativeTime and amount from the server strings table held in AppController. Comment and chat
 * timestamps are parsed as UTC in two ISO forms before the text is tried as raw milliseconds.
 * Months are zero-based everywhere except in calculateAge.
 */
package com.garrilin.utils

import android.content.Context
import android.text.format.DateUtils

import com.garrilin.application.AppController
import com.garrilin.utils.constants.StringsKeys

import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date and time conversions shared by the screens. Dates from the backend are epoch milliseconds,
 * except comment and chat timestamps, which are ISO-8601 text in UTC.
 */
object DateTimeUtil {

    /** Formats of comment and chat timestamps: the one CommentsRepository writes, and without milliseconds. */
    private val ISO_UTC_FORMATS = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")

    /**
     * Truncates toward zero: 1999 ms gives 1 second.
     */
    fun millisecondsToSeconds(milliseconds: Long): Long = TimeUnit.MILLISECONDS.toSeconds(milliseconds)

    fun secondsToMilliseconds(seconds: Long): Long = TimeUnit.SECONDS.toMillis(seconds)

    /**
     * Content without a publish date counts as published; a future date means "coming soon".
     */
    fun isContentPublished(publishStartDate: Long?): Boolean =
        publishStartDate == null || publishStartDate <= System.currentTimeMillis()

    /**
     * Formatted in UTC: the date picker hands out dates of birth as UTC midnight, and a local
     * time zone west of UTC would show them a day early.
     */
    fun formatDate(date: Long): String = format("dd MMM yyyy", date, TimeZone.getTimeZone("UTC"))

    /**
     * Turns a comment or chat timestamp into "5 minutes ago" style text from the strings table.
     * Text that is not a timestamp is shown as it came.
     */
    fun formatDisplayDate(createdOn: String): String {
        // The ISO forms are tried first, then the text read as epoch-millisecond digits; anything
        // else comes back unchanged instead of failing.
        val time = parseIsoUtc(createdOn) ?: createdOn.toLongOrNull() ?: return createdOn
        return relativeTime(time)
    }

    /**
     * Notification dates: relative text within a week, the calendar date after that.
     */
    fun getRelativeDateInDays(date: Long, context: Context): String {
        // A date in the future gives a negative day count, which is under 7, so it reaches
        // relativeTime, which clamps it to "just now". Six and a half days truncate to 6 and still
        // get relative text.
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date)
        return if (days < 7) {
            relativeTime(date)
        } else {
            DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
        }
    }

    /** "3/4" for the events schedule. */
    fun parseStartTimemd(date: Long?): String? = date?.let { format("M/d", it) }

    /** Month name for the events schedule's month headers. */
    fun parseStartTimeMMMM(date: Long?): String? = date?.let { format("MMMM", it) }

    fun parseStartTimeyyyy(date: Long): String = format("yyyy", date)

    fun parseStartTimeMMMd(date: Long): String = format("MMM d", date)

    fun parseStartTimeMMMdyyyy(date: Long): String = format("MMM d, yyyy", date)

    fun parseStartTimeyyyyMMddHHmmAMPM(date: Long): String = format("yyyy/MM/dd hh:mm a", date)

    /** Video length from milliseconds: "01:02:03", or "02:03" under an hour. */
    fun parseTimehhmmss(milliseconds: Long): String {
        // Example: 3723000 ms is 3723 s, so 1 hour, 2 minutes and 3 seconds, giving "01:02:03".
        // 123000 ms gives "02:03".
        val totalSeconds = millisecondsToSeconds(milliseconds)
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    /** Podcast length from seconds: "1:02:03", or "2:03" under an hour. */
    fun parseDuration(totalSeconds: Long): String {
        // Example: 123 s gives 0 hours, 2 minutes and 3 seconds, so "2:03". 3723 s gives
        // "1:02:03". The minutes are not zero-padded when no hour part is shown.
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%d:%02d", minutes, seconds)
    }

    /** Movie length from milliseconds: "1h 45m", with no hour part under an hour. */
    fun convertTimeForMovie(milliseconds: Long): String {
        // Example: 6300000 ms is 105 minutes, giving "1h 45m". Anything under a minute gives "0m".
        val totalMinutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds)
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
    }

    /**
     * The month is zero-based, as Calendar and the stored profile month use it; the date is the
     * first of that month in UTC. Null when the month is unknown.
     */
    fun calculateDateOfBirth(month: Int?, year: Int): Long? {
        if (month == null) return null
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() drops the current time of day and milliseconds, so the result is exactly
        // midnight UTC on the first of the month. For example, month 11 gives the first of
        // December of that year.
        calendar.clear()
        calendar.set(year, month, 1)
        return calendar.timeInMillis
    }

    fun isOlderThanThirteen(dateOfBirth: Long): Boolean {
        // The limit is the current local moment minus 13 years. A date of birth on or before it
        // counts, so turning thirteen today passes.
        val limit = Calendar.getInstance()
        limit.add(Calendar.YEAR, -13)
        return dateOfBirth <= limit.timeInMillis
    }

    /**
     * Full years between the date and today; here the month is one-based (1 = January).
     */
    fun calculateAge(year: Int, month: Int, day: Int): Int {
        val today = Calendar.getInstance()
        // Example: birth month 3, day 10, checked on 5 March. The year difference is reduced by
        // one because the birthday has not yet come this year.
        var age = today.get(Calendar.YEAR) - year
        val todayMonth = today.get(Calendar.MONTH) + 1
        if (todayMonth < month || (todayMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--
        }
        return age
    }

    /**
     * Zero-based month of a month name in the selected language, matched without regard to case,
     * as the register form's month list shows the names upper-cased.
     */
    fun convertMonthStringToInt(month: String?): Int? {
        // Null or empty input gives null, and so does a name that matches no month of the selected
        // language.
        if (month.isNullOrEmpty()) return null
        val index = monthNames().indexOfFirst { it.equals(month, ignoreCase = true) }
        return if (index >= 0) index else null
    }

    /** Name of a zero-based month in the selected language. */
    fun convertMonthIntToString(month: Int): String? = monthNames().getOrNull(month)?.takeIf { it.isNotEmpty() }

    fun getUtcTimeStampWithoutTimeZone(): String =
        format("yyyy-MM-dd'T'HH:mm:ss", System.currentTimeMillis(), TimeZone.getTimeZone("UTC"))

    /**
     * The array has thirteen entries, the last of them empty, for calendars with a thirteenth
     * month. That is why convertMonthIntToString drops empty names.
     */
    private fun monthNames(): Array<String> = DateFormatSymbols(appLocale()).months

    /**
     * Built from the language code alone, with no country part.
     */
    private fun appLocale(): Locale = Locale(PreferencesManager.getSelectedLanguage())

    /**
     * A new SimpleDateFormat per call, because the class keeps parse and format state and is not
     * thread-safe. Without a zone argument, the device's zone is used.
     */
    private fun format(pattern: String, date: Long, timeZone: TimeZone = TimeZone.getDefault()): String {
        val formatter = SimpleDateFormat(pattern, appLocale())
        formatter.timeZone = timeZone
        return formatter.format(Date(date))
    }

    private fun parseIsoUtc(text: String): Long? {
        for (pattern in ISO_UTC_FORMATS) {
            // Locale.US keeps the fixed parts and digits parseable whatever language the app
            // shows.
            val parser = SimpleDateFormat(pattern, Locale.US)
            parser.timeZone = TimeZone.getTimeZone("UTC")
            try {
                // Returns on the first pattern that parses. Text without fractional seconds fails
                // the millisecond pattern and is then read by the second pattern.
                return parser.parse(text)?.time
            } catch (e: ParseException) {
                // try the next format
            }
        }
        return null
    }

    /**
     * Picks the largest unit that fits and its singular or plural key; a table text holding a
     * number placeholder gets the number put in, any other text is prefixed with it.
     */
    private fun relativeTime(time: Long): String {
        // Timestamps ahead of the device clock are clamped to zero elapsed time, so they show as
        // "just now" instead of negative amounts.
        val elapsed = (System.currentTimeMillis() - time).coerceAtLeast(0)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed)
        val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
        val days = TimeUnit.MILLISECONDS.toDays(elapsed)
        // Example: 90 s elapsed is 1 minute, so MINUTE_AGO is used with count 1. 14 days elapsed
        // gives 2 weeks with WEEKS_AGO. Below 10 s no number is shown.
        return when {
            seconds < 10 -> text(StringsKeys.JUST_NOW)
            // Seconds have one key for both forms, so the same text is used for one and for many.
            seconds < 60 -> amount(seconds, StringsKeys.SECONDS_AGO, StringsKeys.SECONDS_AGO)
            minutes < 60 -> amount(minutes, StringsKeys.MINUTE_AGO, StringsKeys.MINUTES_AGO)
            hours < 24 -> amount(hours, StringsKeys.HOUR_AGO, StringsKeys.HOURS_AGO)
            days < 7 -> amount(days, StringsKeys.DAY_AGO, StringsKeys.DAYS_AGO)
            else -> amount(days / 7, StringsKeys.WEEK_AGO, StringsKeys.WEEKS_AGO)
        }
    }

    private fun amount(count: Long, singularKey: String, pluralKey: String): String {
        // Only a count of exactly 1 takes the singular key.
        val text = text(if (count == 1L) singularKey else pluralKey)
        // Example: with a count of 5, "%d minutes ago" becomes "5 minutes ago", and a table text
        // "minutes ago" also becomes "5 minutes ago".
        return if (text.contains("%d") || text.contains("%s")) {
            text.replace("%d", count.toString()).replace("%s", count.toString())
        } else {
            "$count $text"
        }
    }

    /**
     * A key missing from the strings table yields an empty text, not null.
     */
    private fun text(key: String): String = AppController.stringsMap[key]?.toString().orEmpty()
}
