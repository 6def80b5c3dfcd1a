// Stand-in for InsideAdCallback of the InsideAd ad SDK (com.garrilin.insidead.callbacks): the events an ad
// request reports to the splash, player and reels.
package com.garrilin.insidead.callbacks;

import com.garrilin.insidead.models.InsideAd;

public interface InsideAdCallback {

    void insideAdReceived(InsideAd insideAd);

    void insideAdSkipped();

    void insideAdLoaded();

    void insideAdPlay();

    void insideAdStop();

    void insideAdVolumeChanged(int level);

    void insideAdClicked();

    void insideAdError(String error);
}
