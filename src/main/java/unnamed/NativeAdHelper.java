/*
 * Starts ad loads into a caller's ViewGroup. Each method builds a native ad or native banner with
 * an id from AdConfig, attaches a listener that holds the context, container and ad, and calls
 * loadAd(). The listener then shows the rendered ad or, on error, a BannerAdView fallback. Setup
 * exceptions are printed and swallowed, so the container stays unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;

public class NativeAdHelper {

    public void loadNativeAd(Context context, ViewGroup parent) {
        try {
            NativeAd nativeAd = new NativeAd(context, AdConfig.facebookNativeId);
            // Set before loadAd() so that the listener is in place for the load's result.
            nativeAd.setAdListener(new NativeAdLoadListener(this, context, parent, nativeAd));
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeAdIntoImage(Context context, ViewGroup parent, ImageView imageView) {
        try {
            NativeAd nativeAd = new NativeAd(context, AdConfig.facebookNativeId);
            // The ImageView goes to the listener, which hides it once an ad is shown.
            nativeAd.setAdListener(new NativeAdImageListener(this, context, imageView, parent, nativeAd));
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeBanner120(Context context, ViewGroup parent) {
        try {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(context, AdConfig.facebookBannerId);
            nativeBannerAd.setAdListener(new NativeBanner120Listener(this, context, parent, nativeBannerAd));
            nativeBannerAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeBanner50(Context context, ViewGroup parent) {
        try {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(context, AdConfig.facebookBannerId);
            nativeBannerAd.setAdListener(new NativeBanner50Listener(this, context, parent, nativeBannerAd));
            nativeBannerAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
