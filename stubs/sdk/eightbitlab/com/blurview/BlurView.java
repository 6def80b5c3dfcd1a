// Stand-in for BlurView of the BlurView library (eightbitlab.com.blurview), which no Maven registry serves.
// A plain FrameLayout that draws no blur: it keeps the chained setup calls the tab bars make and shows its
// children unchanged.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Would blur what rootView draws behind this view; the stand-in renders nothing, so it only chains. */
    public BlurView setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        return this;
    }

    public BlurView setBlurEnabled(boolean enabled) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        return this;
    }
}
