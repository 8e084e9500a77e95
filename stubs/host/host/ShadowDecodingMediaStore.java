/*
 * The host's part of MediaStore.Images.Media under Robolectric, whose own shadow hands back a blank
 * 100x100 bitmap from getBitmap: this one decodes the image at the Uri as the platform does (the
 * content resolver's stream through the bitmap decoder), so a screen that loads a picked or cropped
 * photo gets that photo.
 */
package host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowDecodingMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }
}
