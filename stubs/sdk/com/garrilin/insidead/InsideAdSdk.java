// Stand-in for InsideAdSdk of the InsideAd ad SDK (com.garrilin.insidead), which is not available and not
// rebuilt. It holds the one global callback that ad views report to, and configures no reel ads.
package com.garrilin.insidead;

import com.garrilin.insidead.callbacks.InsideAdCallback;

public final class InsideAdSdk {

    /** Global, so each new request's handler replaces the earlier one (callers assign it or use the setter). */
    public static InsideAdCallback insideAdCallback;

    private InsideAdSdk() {
    }

    public static void setInsideAdCallback(InsideAdCallback callback) {
        insideAdCallback = callback;
    }

    /** 0: no ads between reels, as no ad service is configured. */
    public static Integer getIntervalForReels() {
        return 0;
    }
}
