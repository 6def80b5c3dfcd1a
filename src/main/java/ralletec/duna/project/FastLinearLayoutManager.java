/*
 * Linear layout manager whose smooth scrolls use a scroller with a much smaller time per inch than
 * the default, so a long jump takes only a short moment.
 */
package ralletec.duna.project;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scrolls run several times faster than the default, so jumping
 * across a long list (days, timeline) does not crawl.
 */
public class FastLinearLayoutManager extends LinearLayoutManager {

    /** The default scroller uses 25 ms per inch. */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public FastLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel as 5 divided by the screen's dots per inch. At 320
                // dpi a pixel takes about 0.016 ms, so a 1000 px jump takes about 16 ms before the
                // scroller's slowdown near the target.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
