/*
 * Stand-in for the Google Mobile Ads SDK's banner view (not served here). It never fills: every load
 * ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted to the main thread, so the app's fallback
 * paths run.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdViewListener adListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdViewListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdViewListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
