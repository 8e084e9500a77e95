/*
 * Reads the server status through ThemeConfig, passing "Yes" as the default value.
 */
package unnamed;

import android.content.Context;

/** The ad settings: "Yes" as server status selects the primary ad manager. */
public class AdPreferences {
    public final ThemeConfig config;

    public AdPreferences(Context context) {
        config = new ThemeConfig(context);
    }

    public String getServerStatus() {
        return config.get("ServerStatus", "Yes");
    }
}
