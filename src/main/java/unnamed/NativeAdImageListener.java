/*
 * Handles the result of a native ad load for a container that also shows an ImageView. A loaded ad
 * is rendered with the 300-height template, the image is hidden, and the rendered view replaces
 * the group's children. An error starts a medium-rectangle BannerAdView load that
 * ImageFallbackAdListener handles. The click, impression and media callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class NativeAdImageListener implements NativeAdListener {

    public final Context context;
    public final ViewGroup group;
    public final NativeAd nativeAd;
    public final ImageView imageView;

    public NativeAdImageListener(NativeAdHelper nativeAdHelper, Context context, ImageView imageView, ViewGroup group, NativeAd nativeAd) {
        this.context = context;
        this.imageView = imageView;
        this.group = group;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            View adView;
            // Renders the ad stored at construction, not the ad argument passed to this callback.
            adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            // GONE rather than INVISIBLE, so the image gives up its layout space.
            imageView.setVisibility(View.GONE);
            group.removeAllViews();
            group.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        try {
            // The fallback joins the group only when it loads, so if it also fails the group is
            // left untouched.
            BannerAdView bannerAdView = new BannerAdView(context);
            bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            bannerAdView.setAdUnitId(AdConfig.rewardedAdUnitId);
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
            builder.addTestDevice(AdConfig.testDeviceHash);
            bannerAdView.loadAd(builder.build());
            bannerAdView.setAdListener(new ImageFallbackAdListener(this, bannerAdView));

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
