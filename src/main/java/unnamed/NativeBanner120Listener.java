/*
 * Handles the result of a native banner load into a ViewGroup. On load it renders the banner with
 * the 120-height template and makes it the group's only child. On error it requests a BANNER-size
 * BannerAdView, which Banner120FallbackListener swaps in once it loads. The click, impression and
 * media callbacks are empty.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

public class NativeBanner120Listener implements NativeAdListener {
    public final Context context;
    public final ViewGroup group;
    public final NativeBannerAd nativeBannerAd;

    public NativeBanner120Listener(NativeAdHelper nativeAdHelper, Context context, ViewGroup group, NativeBannerAd nativeBannerAd) {

        this.context = context;
        this.group = group;
        this.nativeBannerAd = nativeBannerAd;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            View adView;
            // Uses the banner stored at construction and ignores the callback's ad argument.
            adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
            Log.e("Native Ad", "Loaded");
            // Render runs before the clear, so a render exception leaves the group's earlier
            // content in place.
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
            // Nothing is added to the group here, so a fallback that also fails leaves the group
            // unchanged.
            BannerAdView bannerAdView = new BannerAdView(context);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(AdConfig.rewardedAdUnitId);
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
            builder.addTestDevice(AdConfig.testDeviceHash);
            bannerAdView.loadAd(builder.build());
            bannerAdView.setAdListener(new Banner120FallbackListener(this, bannerAdView));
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
