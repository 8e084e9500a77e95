/*
 * Contract for loading an image by Uri, optionally as a thumbnail. ImageResponse carries the
 * stream, whether it came from cache and its declared length, and ResponseException is the
 * IOException type for failed responses.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface ImageDownloader {
    public static class ImageResponse {
        public final Bitmap bitmap;
        public final long contentLength;
        public final boolean fromCache;
        public final InputStream stream;

        public ImageResponse(InputStream inputStream, boolean fromCache, long contentLength) {
            // A response must carry a stream; a null stream is rejected at once.
            if (inputStream == null) {
                throw new IllegalArgumentException("Stream may not be null.");
            }
            this.stream = inputStream;
            // The bitmap is always null for responses built through this constructor, so getBitmap
            // returns null and callers read the stream.
            this.bitmap = null;
            this.fromCache = fromCache;
            this.contentLength = contentLength;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public long getContentLength() {
            return contentLength;
        }

        public InputStream getStream() {
            return stream;
        }
    }

    public static class ResponseException extends IOException {
        public ResponseException(String message) {
            super(message);
        }
    }

    ImageResponse load(Uri imageUri, boolean loadAsThumb) throws IOException;
}
