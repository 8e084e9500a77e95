/* Stand-in for Facebook Audience Network (not served here): renders a loaded native ad; none ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {HEIGHT_300}

    /**
     * Returns an empty View here; the Audience Network method fills a template view with the ad's
     * content.
     */
    public static View render(Context context, NativeAd ad, Type type) {
        return new View(context);
    }
}
