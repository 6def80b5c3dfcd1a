/*
 * Static converters between milliseconds and pixels, all built on pxPerMinute, plus two lookups
 * that turn a time into a timeline index or into a pixel offset inside a program.
 */
package ralletec.duna.project.utils;

import android.content.Context;

import ralletec.duna.project.R;
import ralletec.duna.project.model.BaseTimelineModel;

import java.util.List;

/**
 * Converts between time and horizontal pixels of the grid. The scale is one dimension, the width
 * of one minute, so programs, timeline and scrolling all use the same scale.
 */
public final class Utils {

    private static final double MILLISECONDS_IN_MINUTE = 60000d;

    private Utils() {}

    private static double pxPerMinute(Context context) {
        // getDimension returns the size already converted to pixels as a float, so a fractional
        // width per minute is kept.
        return context.getResources().getDimension(R.dimen.epg_width_one_min);
    }

    public static double convertPxToMilliseconds(double px, Context context) {
        // Example: at 4 px per minute, 300 px gives 300 / 4 * 60000 = 4,500,000 ms, which is 75
        // minutes.
        return px / pxPerMinute(context) * MILLISECONDS_IN_MINUTE;
    }

    public static double convertMillisecondsToPx(long milliseconds, Context context) {
        return milliseconds / MILLISECONDS_IN_MINUTE * pxPerMinute(context);
    }

    /**
     * Index of the last slot starting at or before time; 0 when time lies before the first slot
     * (or the list is empty), so the result is always a valid start.
     */
    public static int getInitialPositionInTimelineList(double time, List<? extends BaseTimelineModel> timelines) {
        int position = 0;
        // The loop stops at the first slot that starts later than time, so the result is correct
        // only if the list is sorted by start time.
        for (int i = 0; i < timelines.size(); i++) {
            if (timelines.get(i).getTime() <= time) {
                position = i;
            } else {
                break;
            }
        }
        return position;
    }

    /**
     * How far, in pixels, time lies past the start of an item; negative when time is earlier.
     */
    public static int getInitialProgramOffsetPx(long itemStartTime, double time, Context context) {
        // The cast truncates toward zero, so 100 seconds at 4 px per minute gives 6.67, which
        // becomes 6 px.
        return (int) ((time - itemStartTime) / MILLISECONDS_IN_MINUTE * pxPerMinute(context));
    }
}
