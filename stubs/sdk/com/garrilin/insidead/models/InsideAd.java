// Stand-in for InsideAd of the InsideAd ad SDK (com.garrilin.insidead.models), which is not available: the ad a
// callback receives; the stand-in SDK never serves one.
package com.garrilin.insidead.models;

public class InsideAd {

    private String name;
    private String adType;

    public String getName() {
        return name;
    }

    public String getAdType() {
        return adType;
    }
}
