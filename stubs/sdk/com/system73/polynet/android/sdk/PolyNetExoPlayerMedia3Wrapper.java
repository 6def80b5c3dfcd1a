// Stand-in for PolyNetExoPlayerMedia3Wrapper of the System73 PolyNet SDK (com.system73.polynet.android.sdk):
// wraps the media3 ExoPlayer as a PolyNetPlayer.
package com.system73.polynet.android.sdk;

import androidx.media3.exoplayer.ExoPlayer;

public class PolyNetExoPlayerMedia3Wrapper implements PolyNetPlayer {

    public PolyNetExoPlayerMedia3Wrapper(ExoPlayer player) {
    }
}
