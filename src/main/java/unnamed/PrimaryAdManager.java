/*
 * Handles interstitials through one static InterstitialAd. loadInterstitial replaces it with a
 * freshly requested ad and raises AdConfig's load counter. showInterstitial shows the ad if it is
 * ready and otherwise starts a load. showAd shows the ad if it is ready, then navigates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Moves between screens through AdMob: shows the interstitial when one has loaded, always starts
 * the target screen, and finishes the caller when asked with "true".
 */
public class PrimaryAdManager {
    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(Context context, String reason) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.AdRequestBuilder().addTestDevice(AdConfig.testDeviceHash).build());
        AdConfig.adLoadCount++;
    }

    public void showInterstitial(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            AdConfig.adShownCount++;
        } else {
            loadInterstitial(context, "Load");
        }
    }

    public void showAd(Activity activity, Class target, String finishCaller) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            AdConfig.adShownCount++;
        }
        activity.startActivity(new Intent(activity, target));
        // finishCaller must be non-null; only the exact string "true" finishes the calling
        // activity.
        if (finishCaller.equals("true")) {
            activity.finish();
        }
    }
}
