/*
 * Receives events from the fallback BannerAdView that NativeAdLoadListener loads when its native
 * ad fails. When the banner loads, it becomes the only child of that listener's group, and
 * failures go only to the superclass.
 */
package unnamed;

public class FallbackAdListener extends AdViewListener {
    
    public final NativeAdLoadListener parent;
    public final BannerAdView bannerView;

    public FallbackAdListener(NativeAdLoadListener parent, BannerAdView bannerView) {
        this.parent = parent;
        this.bannerView = bannerView;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        try {
            parent.group.removeAllViews();
            parent.group.addView(bannerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
