/* Stand-in for the Facebook core SDK's app-events logger (not served here): activating the app does nothing. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * The Facebook SDK's activateApp logs an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
