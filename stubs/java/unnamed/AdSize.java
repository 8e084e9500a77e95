/* Stand-in for the Google Mobile Ads SDK (not served here): the banner sizes, in dp. */
package unnamed;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
