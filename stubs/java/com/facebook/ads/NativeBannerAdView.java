/* Stand-in for Facebook Audience Network (not served here): renders a loaded native banner; none ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {HEIGHT_50, HEIGHT_120}

    /**
     * Returns an empty View here; the Audience Network method fills a template view with the
     * banner's content.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        return new View(context);
    }
}
