/* Stand-in for the Facebook core SDK's app-events logger (not served here): activating the app does nothing. */
package com.facebook.appevents;

import android.app.Application;

public class g {
    public static void a(Application application) {
    }
}
