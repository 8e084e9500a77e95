/*
 * Holds one asset-relative font path that FontAdapter loads into a Typeface.
 */
package unnamed;

/**
 * A font of the text tool, by its path inside the app's assets (e.g. "fonts/NEXA LIGHT.OTF").
 */
public class FontItem {
    public String path;

    public FontItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
