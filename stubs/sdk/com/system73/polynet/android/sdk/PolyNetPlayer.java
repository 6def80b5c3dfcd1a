// Stand-in for PolyNetPlayer of the System73 PolyNet SDK (com.system73.polynet.android.sdk): the player type
// PolyNet.setPlayer takes.
package com.system73.polynet.android.sdk;

public interface PolyNetPlayer {
}
