/*
 * Maps the reseller's configured guide type onto the two day-list layouts the guide supports.
 */
package com.garrilin.utils

/**
 * The reseller's epgType chooses how the guide's day list looks (see EpgDaysAdapter).
 */
object EpgUtil {

    /** Day list starting at today. */
    private const val EPG_TYPE_HORIZONTAL = "horizontal"

    /** Day list starting two days back, with relative labels for the first three days. */
    private const val EPG_TYPE_HORIZONTAL_PAST = "horizontalPast"

    /** Unknown or missing types fall back to the plain guide. */
    fun getEpgType(epgType: String?): String = when (epgType) {
        // The match is exact and case-sensitive. Null, other spellings and unknown values all
        // become "horizontal".
        EPG_TYPE_HORIZONTAL_PAST -> EPG_TYPE_HORIZONTAL_PAST
        else -> EPG_TYPE_HORIZONTAL
    }
}
