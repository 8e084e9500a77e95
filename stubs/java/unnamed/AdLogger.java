// Stand-in for an internal type of the Google Mobile Ads SDK (not served): its client logger, writing to Logcat.
package unnamed;

import android.util.Log;

public final class AdLogger {
    public static void warn(String message) {
        Log.w("Ads", message);
    }
}
