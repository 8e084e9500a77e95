/* Stand-in for the Facebook core SDK's setup calls (not served here): they only keep what they are given. */
package unnamed;

import android.content.Context;

public class FacebookSetup {
    public static String applicationId;
    public static boolean debugEnabled;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Empty here, unlike the Facebook SDK's real initialization.
     */
    public static void initialize(Context context) {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
