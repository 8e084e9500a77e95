/*
 * Writes the offline-theme value under the key OfflineTheme in the same SharedPreferences file
 * that ThemeConfig reads, using an asynchronous apply.
 */
package unnamed;

import android.content.Context;

/** Saves the offline-theme flag among the app's settings. */
public class OfflineThemeSetter {
    public final ThemeConfig config;

    public OfflineThemeSetter(Context context) {
        config = new ThemeConfig(context);
    }

    public void save(String offlineTheme) {
        config.set("OfflineTheme", offlineTheme);
    }
}
