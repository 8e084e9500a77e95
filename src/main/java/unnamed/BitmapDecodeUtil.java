/*
 * Decoding helpers: the first returns default options, and the second fills in a sample size from
 * the image's bounds and the wanted size.
 */
package unnamed;

import android.graphics.BitmapFactory;

public final class BitmapDecodeUtil {
    public static BitmapFactory.Options createOptions(ThumbnailRequest request) {
        return new BitmapFactory.Options();
    }

    /**
     * Sets the sample size that shrinks a width x height image as far as it goes by whole factors
     * without falling below the requested size (a requested 0 does not limit), and turns off
     * bounds-only decoding. For example, 96 x 96 for 40 x 40 gives 2.
     */
    public static void calculateSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options) {
        int sampleSize = 1;
        // When the size is unknown or already fits there is nothing to shrink, so the sample size
        // stays 1.
        if (width > 0 && height > 0 && (width > reqWidth || height > reqHeight)) {
            // Integer division rounds down, so the decoded image stays at least the requested
            // size, and the smaller ratio keeps both sides large enough. Example: 1000 x 500 for
            // 300 x 200 gives min(3, 2) = 2.
            int widthRatio = reqWidth > 0 ? width / reqWidth : Integer.MAX_VALUE;
            int heightRatio = reqHeight > 0 ? height / reqHeight : Integer.MAX_VALUE;
            sampleSize = Math.max(1, Math.min(widthRatio, heightRatio));
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
