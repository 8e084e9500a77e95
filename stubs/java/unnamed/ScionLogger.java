// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the bridge to Firebase Analytics. With no Analytics here it is never enabled and logs nothing.
package unnamed;

import android.content.Context;

public class ScionLogger {
    public boolean isEnabled(Context context) {
        return false;
    }

    public void logAaEvent(Context context, String eventId) {
    }

    public void logAcEvent(Context context, String eventId) {
    }

    public void logAiEvent(Context context, String eventId) {
    }
}
