// Stand-in for an internal type of the Google Mobile Ads SDK (not served): its error reporter. enabled stays null until AdShieldInitTask decides it.
package unnamed;

import android.content.Context;
import android.os.ConditionVariable;

public class ErrorReporter {
    private static final ConditionVariable initialized = new ConditionVariable();
    public static ShieldLogger logClient;

    public final Context appContext;
    public Boolean enabled;

    public ErrorReporter(Context appContext) {
        this.appContext = appContext;
    }

    /** Opened once the reporter's state is decided. */
    public static ConditionVariable getInitialized() {
        return initialized;
    }
}
