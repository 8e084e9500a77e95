/*
 * Delivers the outcome of a thumbnail load to an ImageView and an optional LoadCallback. complete
 * sets the bitmap through ThumbnailDrawable and then reports success. error shows the configured
 * error image and then reports failure. cancel clears the callback, so neither later path notifies
 * it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageLoadAction extends ThumbnailListener<ImageView> {
    public LoadCallback callback;

    public ImageLoadAction(ThumbnailCache handler, ImageView view, ThumbnailRequest request, boolean noFade, boolean noPlaceholder, int errorResId, Drawable errorDrawable, String tag, LoadCallback callback) {
        super(handler, view, request, noFade, noPlaceholder, errorResId, errorDrawable, tag);
        this.callback = callback;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    public void complete(Bitmap image, ThumbnailCache.LoadSource source) {
        if (image == null) {
            throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
        } else {
            ImageView imageView = target.get();
            // When the view reference has been cleared, the result is dropped and the callback is
            // not told.
            if (imageView == null) {
                return;
            }

            ThumbnailDrawable.setBitmap(imageView, cache.context, image, source, noFade, cache.debugging);

            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void error() {
        ImageView imageView = target.get();
        if (imageView == null) {
            return;
        }

        // A nonzero resource id takes priority over errorDrawable; with neither set, the view
        // keeps its current image.
        if (errorResId != 0) {
            imageView.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            imageView.setImageDrawable(errorDrawable);
        }

        if (callback != null) {
            callback.onError();
        }
    }
}
