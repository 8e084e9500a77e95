/*
 * A BitmapDrawable that also records which LoadSource produced its bitmap. The static helper wraps
 * a bitmap in one and puts it straight into an ImageView.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A loaded image as shown in an ImageView. */
public class ThumbnailDrawable extends BitmapDrawable {
    /**
     * Set once at construction. Code reading the drawable back from a view can tell a memory hit
     * from a disk or network load.
     */
    public final ThumbnailCache.LoadSource source;

    public ThumbnailDrawable(Resources resources, Bitmap bitmap, ThumbnailCache.LoadSource source) {
        super(resources, bitmap);
        this.source = source;
    }

    /** Shows bitmap in target at once; noFade and debugging change nothing here. */
    public static void setBitmap(ImageView target, Context context, Bitmap bitmap, ThumbnailCache.LoadSource source,
            boolean noFade, boolean debugging) {
        // The context's resources let the drawable scale the bitmap for the screen density.
        target.setImageDrawable(new ThumbnailDrawable(context.getResources(), bitmap, source));
    }
}
