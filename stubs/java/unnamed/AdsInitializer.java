/* Stand-in for the Google Mobile Ads SDK (not served here): initialising does nothing. */
package unnamed;

import android.content.Context;

public class AdsInitializer {
    public static void initialize(Context context, String appId) {
    }
}
