/*
 * Handles the result of a native ad load into a ViewGroup. On load it renders the ad with the
 * 300-height template and makes that view the group's only child. On error it starts a
 * medium-rectangle BannerAdView load, and FallbackAdListener swaps that banner in if it loads. The
 * other callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class NativeAdLoadListener implements NativeAdListener {

    public final Context context;
    public final ViewGroup group;
    public final NativeAd nativeAd;

    public NativeAdLoadListener(NativeAdHelper nativeAdHelper, Context context, ViewGroup group, NativeAd nativeAd) {
        this.context = context;
        this.group = group;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            View adView;
            adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            // Clearing first leaves the rendered ad as the only child.
            group.removeAllViews();
            group.addView(adView);
        } catch (Exception e) {
            // If render throws, the group keeps its earlier content.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            // The fallback joins the group only when it loads, so a second failure leaves the
            // group untouched.
            BannerAdView bannerAdView = new BannerAdView(context);
            bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            bannerAdView.setAdUnitId(AdConfig.rewardedAdUnitId);
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
            builder.addTestDevice(AdConfig.testDeviceHash);
            bannerAdView.loadAd(builder.build());
            bannerAdView.setAdListener(new FallbackAdListener(this, bannerAdView));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

}
