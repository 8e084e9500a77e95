/*
 * Holds static ad identifiers and counters, and sends ad requests to one of two ad managers. Each
 * entry point reads the server status from AdPreferences for the given context. The exact string
 * "Yes" selects PrimaryAdManager, and any other value selects SecondaryAdManager. showAd passes on
 * an activity, a loading-activity class and a caller tag. showFallbackAd loads an interstitial
 * tagged "Fail", and showAdOnInterval spaces out interstitials using the shared static
 * adRequestCount.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class AdConfig {

    /*Below configuration is AdMob setup keys you need to setup*/

    //AdMob Setup
    public  static String interstitialAdUnitId="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String rewardedAdUnitId="YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static String appId = "YOUR_ADMOB_APP_ID";
    public static int adRequestCount = 0;
    public static int adShownCount = 0;
    public static int adLoadCount = 0;
    public static int adClickCount = 0;
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_ID";
    public static String facebookNativeId = "YOUR_FACEBOOK_NATIVE_ID";

    /*Your test devices hash key for admob*/

    public static String testDeviceHash = "YOUR_TEST_DEVICE_HASH";

    public  static String uuid="YOUR_UUID";


    public static void showAd(Activity mainActivity, Class loadingActivityClass, String finishCaller) {
        String serverStatus=new AdPreferences(mainActivity).getServerStatus();
        // The comparison is case-sensitive, so "yes" or "YES" route to the secondary manager;
        // equals is called on the returned status itself.
        if(serverStatus.equals("Yes")){
            new PrimaryAdManager().showAd(mainActivity,loadingActivityClass,finishCaller);
        }else{
            new SecondaryAdManager().showAd(mainActivity,loadingActivityClass,finishCaller);
        }
    }


    public static void showFallbackAd(Context mainActivity) {
        String serverStatus=new AdPreferences(mainActivity).getServerStatus();
        if(serverStatus.equals("Yes")){
            PrimaryAdManager.loadInterstitial(mainActivity, "Fail");
        }else{
            SecondaryAdManager.loadInterstitial(mainActivity, "Fail");
        }
    }


    // Shows an ad on every third call.
    public static void showAdOnInterval(Context mainActivity) {
        // The post-increment tests the old count, so an ad shows when the count is 0, 3, 6 and so
        // on (the first, fourth and seventh calls); the count rises on every call, whether an ad
        // shows or not.
        if (adRequestCount++ % 3 == 0) {
            String serverStatus = new AdPreferences(mainActivity).getServerStatus();
            if (serverStatus.equals("Yes")) {
                new PrimaryAdManager().showInterstitial(mainActivity);
            } else {
                SecondaryAdManager.showInterstitial(mainActivity);
            }
        }
    }

}
