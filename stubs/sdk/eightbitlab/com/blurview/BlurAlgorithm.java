// Stand-in for the blur algorithm type of the BlurView library (eightbitlab.com.blurview): the common type
// setupWith takes, so both algorithms the callers pick by API level fit.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
