/*
 * Tests three parts of the image path under Robolectric. FontResourceLoader must give null when a
 * font provider offers no file. ThumbnailBitmapLoader reads a Uri's orientation through a provider
 * query and decodes its stream. ImageLoadAction puts a loaded bitmap or the error drawable into an
 * ImageView and reports to its callback. Two nested ContentProviders, registered under test
 * authorities, answer every query with one row holding 90, and NoFiles also opens no file
 * descriptor. The image bytes are a 40x20 PNG made in the test and served for a single Uri through
 * the shadow content resolver.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import androidx.core.provider.FontsContractCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ThumbnailLoaderTest {
    /** Tells that its images are PNGs, rotated 90 degrees. */
    public static class Images extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // addRow needs exactly one value per requested column, so the loader's query must ask
            // for a single column, from which it reads 90.
            cursor.addRow(new Object[] {90});
            return cursor;
        }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers every file request with no descriptor, as a provider may. */
    public static class NoFiles extends Images {
        public ParcelFileDescriptor openFile(Uri uri, String mode) { return null; }
    }

    @Test
    public void fontLoaderGivesNullWhenTheProviderGivesNoDescriptor() {
        Robolectric.setupContentProvider(NoFiles.class, "test.fonts");
        // ttc index 0, weight 400, not italic, result code 0.
        FontsContractCompat.FontInfo font = new FontsContractCompat.FontInfo(Uri.parse("content://test.fonts/font/1"), 0, 400, false, 0);
        // A provider that opens no descriptor must make the loader return null, not throw.
        assertNull(new FontResourceLoader().createFromFontInfo(RuntimeEnvironment.getApplication(), null,
                new FontsContractCompat.FontInfo[] {font}, Typeface.NORMAL));
    }

    @Test
    public void thumbnailLoaderReadsOrientationAndDecodesTheImage() throws IOException {
        Robolectric.setupContentProvider(Images.class, "test.images");
        Uri uri = Uri.parse("content://test.images/images/5");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // 50x50 maps to MICRO, 200x100 to MINI and 600x300 to FULL; the exact boundaries between
        // sizes are not pinned here.
        assertEquals(ThumbnailBitmapLoader.ThumbnailSize.MICRO, ThumbnailBitmapLoader.chooseThumbnailSize(50, 50));
        assertEquals(ThumbnailBitmapLoader.ThumbnailSize.MINI, ThumbnailBitmapLoader.chooseThumbnailSize(200, 100));
        assertEquals(ThumbnailBitmapLoader.ThumbnailSize.FULL, ThumbnailBitmapLoader.chooseThumbnailSize(600, 300));
        // An authority with no provider gives orientation 0 rather than an error.
        assertEquals(0, ThumbnailBitmapLoader.readOrientation(RuntimeEnvironment.getApplication().getContentResolver(), Uri.parse("content://none/1")));

        ThumbnailBitmapLoader loader = new ThumbnailBitmapLoader(RuntimeEnvironment.getApplication(), null, null, null, null, null);
        // A 0x0 request gives the image at its own 40x20 size, and the 90 read from the provider
        // is kept on the loader.
        Bitmap bitmap = loader.loadBitmap(new ThumbnailRequest(uri, 0, 0));
        assertEquals(90, loader.orientation);
        assertEquals(40, bitmap.getWidth());
        // A 600x300 request still gives height 20, so the 40x20 image is not scaled up to the
        // requested size.
        assertEquals(20, loader.loadBitmap(new ThumbnailRequest(uri, 600, 300)).getHeight());
    }

    @Test
    public void imageLoadActionShowsTheImageOrTheErrorAndTellsItsCallback() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        LoadCallback callback = new LoadCallback() {
            public void onSuccess() { calls.add("success"); }
            public void onError() { calls.add("error"); }
        };
        ColorDrawable errorDrawable = new ColorDrawable(0xFFFF0000);
        ThumbnailCache cache = new ThumbnailCache(RuntimeEnvironment.getApplication());
        ImageLoadAction action = new ImageLoadAction(cache, view, null, true, false, 0, errorDrawable, "t", callback);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // complete wraps the bitmap in a ThumbnailDrawable, sets it on the view and calls
        // onSuccess.
        action.complete(bitmap, ThumbnailCache.LoadSource.DISK);
        assertSame(bitmap, ((ThumbnailDrawable) view.getDrawable()).getBitmap());
        // error replaces the view's drawable with the error drawable and calls onError.
        action.error();
        assertSame(errorDrawable, view.getDrawable());
        // After cancel, complete calls no callback, so the list holds only the first two calls.
        action.cancel();
        action.complete(bitmap, ThumbnailCache.LoadSource.MEMORY);
        assertEquals("[success, error]", calls.toString());
        try {
            action.complete(null, ThumbnailCache.LoadSource.MEMORY);
            fail();
        } catch (AssertionError expected) {
        }
    }
}
