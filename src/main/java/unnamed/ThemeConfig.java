/*
 * Typed getters and setters over one private SharedPreferences file. Each getter and setter pair
 * shares a string key, so renaming a key in only one place loses the stored value.
 * OfflineThemeSetter writes to the same file through set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. Every value has one key and a non-null default.
 * The base URL defaults to the content server on this machine and always ends with "/".
 */
public class ThemeConfig {
    public static final String PREFS_NAME = "ThemeConfig";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    public SharedPreferences preferences;

    public ThemeConfig(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned only when the key is absent; a stored non-String value under that
     * key makes getString throw ClassCastException.
     */
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getBaseUrl() {
        return get("BaseUrl", DEFAULT_BASE_URL);
    }

    public String getConfigPath() {
        return get("ConfigPath", "config.json");
    }

    public String getCategory() {
        // An empty string, not null, means nothing is chosen yet; the same holds for the other
        // getters that default to an empty string.
        return get("Category", "");
    }

    public void setCategory(String category) {
        set("Category", category);
    }

    public String getThemeName() {
        return get("ThemeName", "");
    }

    public void setThemeName(String themeName) {
        set("ThemeName", themeName);
    }

    public String getTitle() {
        return get("Title", "");
    }

    public void setTitle(String title) {
        set("Title", title);
    }

    /** The marker that downloaded Base64 text files carry; readers strip it before decoding. */
    public String getContentMarker() {
        return get("ContentMarker", "");
    }

    public String getDownloadStatus() {
        return get("DownloadStatus", "");
    }

    public void setDownloadStatus(String status) {
        set("DownloadStatus", status);
    }

    public String getOnboardingState() {
        return get("OnboardingState", "");
    }

    public void setOnboardingState(String state) {
        set("OnboardingState", state);
    }
}
