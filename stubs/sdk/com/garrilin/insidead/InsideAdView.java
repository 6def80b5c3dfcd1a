// Stand-in for InsideAdView of the InsideAd ad SDK (com.garrilin.insidead), which is not available and not
// rebuilt. It serves no ad: every request is answered with insideAdError, so the splash, player and reels go on
// without one.
package com.garrilin.insidead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garrilin.insidead.callbacks.InsideAdCallback;

public class InsideAdView extends FrameLayout {

    public enum ResizeMode {
        FIT
    }

    public InsideAdView(Context context) {
        super(context);
    }

    public InsideAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers on the main looper, as an ad service would answer later, never inside the caller's own call. */
    public void requestAd(String screen, boolean isNative) {
        InsideAdCallback callback = InsideAdSdk.insideAdCallback;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.insideAdError("No ad available for " + screen));
    }

    /** No ad is ever playing, so there is nothing to stop. */
    public void stopAd() {
    }

    public void setResizeMode(ResizeMode resizeMode) {
    }
}
