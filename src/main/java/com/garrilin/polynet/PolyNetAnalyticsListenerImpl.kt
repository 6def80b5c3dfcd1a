package com.garrilin.polynet

import com.system73.polynet.android.sdk.PolyNetAnalyticsListener

/**
 * Receives the PolyNet session's analytics; the app reports none of them, the listener is only
 * there because the SDK asks for one.
 */
class PolyNetAnalyticsListenerImpl : PolyNetAnalyticsListener
