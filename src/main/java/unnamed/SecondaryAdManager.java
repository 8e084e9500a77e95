/*
 * Keeps one static InterstitialAd built from AdConfig's Facebook id. loadInterstitial replaces it
 * and raises the load counter. showInterstitial shows a loaded ad or else starts a new load.
 * showAd shows a loaded ad, then navigates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.InterstitialAd;

/**
 * Moves between screens through Facebook Audience Network: shows the interstitial when one has
 * loaded, always starts the target screen, and finishes the caller when asked with "true".
 */
public class SecondaryAdManager {
    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context, String reason) {
        interstitialAd = new InterstitialAd(context, AdConfig.facebookInterstitialId);
        interstitialAd.loadAd();
        AdConfig.adLoadCount++;
    }

    /**
     * Static here, so it can be called without an instance; it acts on the shared ad.
     */
    public static void showInterstitial(Context context) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            AdConfig.adShownCount++;
        } else {
            loadInterstitial(context, "Load");
        }
    }

    public void showAd(Activity activity, Class target, String finishCaller) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            AdConfig.adShownCount++;
        }
        activity.startActivity(new Intent(activity, target));
        // A null finishCaller throws; only the exact string "true" finishes the caller.
        if (finishCaller.equals("true")) {
            activity.finish();
        }
    }
}
