// Stand-in for an internal type of the Google Mobile Ads SDK (not served): its internal logger, writing to Logcat.
package unnamed;

import android.util.Log;

public final class Logger {
    public static void error(String message) {
        Log.e("Ads", message);
    }

    public static void debug(String message) {
        Log.d("Ads", message);
    }
}
