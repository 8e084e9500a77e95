/*
 * Receives events from the fallback BannerAdView that NativeBanner120Listener loads after its
 * native banner fails. When the banner loads, it replaces every child of that listener's group,
 * and failures only reach the superclass.
 */
package unnamed;

public class Banner120FallbackListener extends AdViewListener {
    public final BannerAdView bannerView;
    public final NativeBanner120Listener parent;

    public Banner120FallbackListener( NativeBanner120Listener parent,  BannerAdView bannerView) {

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
