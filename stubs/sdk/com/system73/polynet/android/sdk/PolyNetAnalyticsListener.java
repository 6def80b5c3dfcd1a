// Stand-in for PolyNetAnalyticsListener of the System73 PolyNet SDK (com.system73.polynet.android.sdk): the
// stand-in PolyNet reports nothing, so the listener has no callbacks.
package com.system73.polynet.android.sdk;

public interface PolyNetAnalyticsListener {
}
