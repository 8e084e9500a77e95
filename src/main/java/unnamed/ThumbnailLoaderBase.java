/*
 * Decodes the image behind a request's content Uri into a Bitmap. When the request asks for a
 * size, it first reads only the image bounds, then lets BitmapDecodeUtil pick a sample size before
 * the real decode. Each pass opens a fresh stream from the ContentResolver. A missing stream
 * becomes FileNotFoundException, and a stream that holds no image yields null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Loads a request's image from its content Uri, scaled down toward the requested size. */
public class ThumbnailLoaderBase {
    public final Context context;
    public final ThumbnailCache cache;
    public final ThumbnailDecoder decoder;
    public final ThumbnailSource source;
    public final ThumbnailConfig config;
    public final ThumbnailListener listener;
    /** Rotation of the image in degrees, as its source reports it. */
    public int orientation;

    public ThumbnailLoaderBase(Context context, ThumbnailCache cache, ThumbnailDecoder decoder, ThumbnailSource source,
            ThumbnailConfig config, ThumbnailListener listener) {
        this.context = context;
        this.cache = cache;
        this.decoder = decoder;
        this.source = source;
        this.config = config;
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Decodes the image, reading its bounds first when a size is requested; null if it is no image. */
    public Bitmap loadBitmap(ThumbnailRequest request) throws IOException {
        // Every pass goes through the ContentResolver, so any Uri scheme it serves (content, file,
        // android.resource) works.
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = BitmapDecodeUtil.createOptions(request);
        // Without a size, the bounds pass is skipped and the image decodes at whatever the options
        // built from the request give.
        if (request.hasSize()) {
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = open(resolver, request)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // The measured bounds and the target size go to calculateSampleSize along with the
            // same options object, which the second decode then uses.
            BitmapDecodeUtil.calculateSampleSize(request.targetWidth, request.targetHeight, options.outWidth, options.outHeight, options);
        }
        // A new stream is opened because the bounds pass has already consumed the first one.
        // try-with-resources closes each stream even when decoding throws.
        try (InputStream in = open(resolver, request)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static InputStream open(ContentResolver resolver, ThumbnailRequest request) throws IOException {
        // openInputStream can return null when the provider has nothing for the Uri, so that case
        // is checked rather than left to fail later.
        InputStream in = resolver.openInputStream(request.uri);
        if (in == null) {
            // Turns the null result into an IOException, so both passes fail the same way a
            // missing file would.
            throw new FileNotFoundException("No content for " + request.uri);
        }
        return in;
    }
}
