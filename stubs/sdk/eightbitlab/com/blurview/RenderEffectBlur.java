// Stand-in for RenderEffectBlur of the BlurView library (eightbitlab.com.blurview): chosen above API 31 by the
// callers; renders nothing.
package eightbitlab.com.blurview;

public class RenderEffectBlur implements BlurAlgorithm {
}
