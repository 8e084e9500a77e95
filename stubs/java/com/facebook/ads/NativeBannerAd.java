/* Stand-in for Facebook Audience Network (not served here): a native banner that never fills (see NativeAdBase). */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
