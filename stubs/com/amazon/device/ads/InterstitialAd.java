// Stand-in for Amazon's mobile ads SDK (an ad service): a full-screen ad. Nothing is fetched:
// a load always succeeds, and a shown ad is at once closed by the user.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AdListener listener = new DefaultAdListener();
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        loaded = true;
        // onAdLoaded runs inside loadAd here, while the SDK calls it later, once the ad has been
        // fetched.
        listener.onAdLoaded(this, new AdProperties());
        return true;
    }

    /** Shows the loaded ad once; false when none is loaded. */
    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onAdDismissed(this);
        return true;
    }
}
