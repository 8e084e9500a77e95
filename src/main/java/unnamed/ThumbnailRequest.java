/*
 * An immutable description of one image load: which Uri to read and the target width and height.
 */
package unnamed;

import android.net.Uri;

/** An image to load, and the size wanted for it; 0 for both means its own size. */
public final class ThumbnailRequest {
    public final Uri uri;
    public final int targetWidth;
    public final int targetHeight;

    public ThumbnailRequest(Uri uri, int targetWidth, int targetHeight) {
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public boolean hasSize() {
        // Either dimension alone counts. For example, 200 by 0 has a size and triggers the bounds
        // pass, while 0 by 0 does not.
        return targetWidth != 0 || targetHeight != 0;
    }
}
