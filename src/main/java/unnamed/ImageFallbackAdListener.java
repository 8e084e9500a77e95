/*
 * Receives events from the fallback BannerAdView started by NativeAdImageListener. When the banner
 * loads, it hides that listener's ImageView and then makes the banner the group's only child.
 */
package unnamed;

import android.view.View;

public class ImageFallbackAdListener extends AdViewListener {
    public final BannerAdView bannerView;
    public final NativeAdImageListener parent;

    public ImageFallbackAdListener( NativeAdImageListener parent, BannerAdView bannerView) {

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
            parent.imageView.setVisibility(View.GONE);
            parent.group.removeAllViews();
            parent.group.addView(bannerView);
        } catch (Exception e) {
            // A failed swap is printed and not rethrown.
            e.printStackTrace();
        }
    }
}
