// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the telemetry logger; it sends nothing.
package unnamed;

import android.content.Context;

public class ShieldLogger {
    public final String logName;

    public ShieldLogger(Context context, String logName, String account) {
        this.logName = logName;
    }
}
