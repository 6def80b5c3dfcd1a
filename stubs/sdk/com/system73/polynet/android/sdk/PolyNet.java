// Stand-in for PolyNet of the System73 PolyNet SDK (com.system73.polynet.android.sdk), which no Maven registry
// serves; P2P delivery is off here (BuildConfig.SYSTEM73 is false). It runs no local P2P proxy, so there is no
// local manifest and the player keeps the origin URL.
package com.system73.polynet.android.sdk;

public class PolyNet {

    public PolyNet(PolyNetConfiguration configuration) {
    }

    public void enableP2P(boolean enabled) {
    }

    public void sharingContent(SharingContent sharingContent) {
    }

    public void setPlayer(PolyNetPlayer player) {
    }

    public void setAnalyticsListener(PolyNetAnalyticsListener listener) {
    }

    /** Null: no local P2P manifest exists, so callers play the original URL. */
    public String getLocalManifestUrl() {
        return null;
    }

    public void dispose() {
    }
}
