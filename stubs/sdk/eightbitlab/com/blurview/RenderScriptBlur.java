// Stand-in for RenderScriptBlur of the BlurView library (eightbitlab.com.blurview): chosen on API 31 and below
// by the callers; renders nothing.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
