/* Stand-in for Facebook Audience Network's interstitial (not served here): it never fills, so it is never loaded. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Empty: the SDK would request an ad.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
