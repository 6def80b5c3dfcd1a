// Stand-in for SharingContent of the System73 PolyNet SDK (com.system73.polynet.android.sdk): when content is
// shared with peers.
package com.system73.polynet.android.sdk;

public enum SharingContent {
    ALWAYS
}
