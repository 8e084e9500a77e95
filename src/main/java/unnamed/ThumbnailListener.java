/*
 * Base for one pending image load. It carries the request, the display options (fade, placeholder,
 * error image, tag) and a weak link to the target. Subclasses define complete and error, the two
 * possible endings. cancel only raises a flag, which callers check before delivering a result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * One load of an image into a target. The target is held weakly, so a load does not keep it
 * alive; complete or error is called when the load ends, unless it was cancelled.
 */
public abstract class ThumbnailListener<T> {
    public final ThumbnailCache cache;
    /**
     * target.get() returns null once the target has been garbage collected, so subclasses must
     * handle a missing target when the load ends.
     */
    public final WeakReference<T> target;
    public final ThumbnailRequest request;
    public final boolean noFade;
    public final boolean noPlaceholder;
    /**
     * Two ways to give the error image, a resource ID and a Drawable, both stored as given.
     * Nothing here chooses between them.
     */
    public final int errorResId;
    public final Drawable errorDrawable;
    public final String tag;
    /**
     * Set only by cancel(); nothing here ever clears it again.
     */
    public boolean cancelled;

    public ThumbnailListener(ThumbnailCache cache, T target, ThumbnailRequest request, boolean noFade, boolean noPlaceholder,
            int errorResId, Drawable errorDrawable, String tag) {
        this.cache = cache;
        this.target = new WeakReference<>(target);
        this.request = request;
        this.noFade = noFade;
        this.noPlaceholder = noPlaceholder;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.tag = tag;
    }

    public abstract void complete(Bitmap result, ThumbnailCache.LoadSource source);

    public abstract void error();

    public void cancel() {
        cancelled = true;
    }
}
