// Stand-in for Amazon's mobile ads SDK (an ad service): the events an ad reports.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdDismissed(Ad ad);
}
