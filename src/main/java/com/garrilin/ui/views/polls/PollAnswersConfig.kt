/*
 * Works out the accent, base and answer colours and the answer text size for one poll. Values set
 * by the reseller or the poll win; otherwise default resources are used. The result is a data
 * class built once and read by every answer row.
 */
package com.garrilin.ui.views.polls

import android.content.Context
import android.util.TypedValue
import com.garrilin.R
import com.garrilin.models.polls.Poll
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.getAsColor

/**
 * Colours and text size shared by every answer row of one poll, worked out once per PollView bind
 * instead of on each row bind. [answerFontUnit] goes with [answerFontSize] into setTextSize.
 */
data class PollAnswersConfig(
    val accentColor: Int,
    val baseColor: Int,
    val answerFontColor: Int,
    val answerFontSize: Float,
    val answerFontUnit: Int
) {
    companion object {

        /**
         * The accent (progress bar and border) follows the reseller's accent colour; the answer
         * colour and size come from the poll. Anything unset or unparseable falls back to the
         * default poll resources. As for the question, a size of 0 means the poll sets none: the
         * dimen is already in pixels, any other size is read as sp.
         */
        fun createFromPoll(poll: Poll, context: Context): PollAnswersConfig {
            // Example: a reseller accent that is missing or does not parse gives
            // default_poll_answer_selection_color.
            val accentColor = PreferencesManager.getResellerColors()?.accentColor?.getAsColor()
                ?: context.getColor(R.color.default_poll_answer_selection_color)
            val answerFontColor = poll.answerFontColor?.getAsColor()
                ?: context.getColor(R.color.default_poll_answer_text_color)
            // Example: a size of 0 gives the poll_answer_size dimen in pixels with
            // COMPLEX_UNIT_PX; a size of 16 gives 16f with COMPLEX_UNIT_SP.
            val (fontSize, fontUnit) = when (poll.answerFontSize) {
                0 -> context.resources.getDimension(R.dimen.poll_answer_size) to TypedValue.COMPLEX_UNIT_PX
                else -> poll.answerFontSize.toFloat() to TypedValue.COMPLEX_UNIT_SP
            }
            return PollAnswersConfig(
                accentColor = accentColor,
                baseColor = context.getColor(R.color.default_poll_answer_nonselected_color),
                answerFontColor = answerFontColor,
                answerFontSize = fontSize,
                answerFontUnit = fontUnit
            )
        }
    }
}
