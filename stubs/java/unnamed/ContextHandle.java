/* Stand-in for an ads-SDK internal (not served here): a Context wrapped to cross into the SDK. */
package unnamed;

import android.content.Context;

public class ContextHandle {
    public final Context context;

    ContextHandle(Context context) {
        this.context = context;
    }

    public static ContextHandle wrap(Context context) {
        return new ContextHandle(context);
    }
}
