/*
 * Shared settings for image loads: the application context and a debugging switch. LoadSource tags
 * each result with where it came from.
 */
package unnamed;

import android.content.Context;

/** What image loads share: the context, and whether debugging is on. */
public class ThumbnailCache {
    /** Where a loaded image came from. */
    public enum LoadSource {
        MEMORY, DISK, NETWORK
    }

    public final Context context;
    public boolean debugging;

    public ThumbnailCache(Context context) {
        // The application context is stored in place of the given one, so a long-lived cache never
        // keeps an activity alive.
        this.context = context.getApplicationContext();
    }
}
