// Stand-in for Amazon's mobile ads SDK (an ad service): a listener that ignores every event.
package com.amazon.device.ads;

public class DefaultAdListener implements AdListener {
    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    @Override
    public void onAdDismissed(Ad ad) {
    }
}
