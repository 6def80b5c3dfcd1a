/*
 * Static helper that compares two epoch-millisecond instants by calendar day.
 */
package ralletec.duna.project.utils;

import java.util.Calendar;

/**
 * Date checks on epoch milliseconds, in the device's time zone.
 */
public final class DateTimeParser {

    private DateTimeParser() {}

    public static boolean isSameDay(long first, long second) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTimeInMillis(first);
        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTimeInMillis(second);
        // Both YEAR and DAY_OF_YEAR must match, because the day of year alone would equate the
        // 60th day of two different years.
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }
}
