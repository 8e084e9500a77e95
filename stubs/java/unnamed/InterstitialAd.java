/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (not served here). It never fills, so it
 * never counts as loaded and show() has nothing to show.
 */
package unnamed;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Empty here, unlike the SDK, which requests an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
