/*
 * Exercises the gallery of saved results and the result screen. save writes small JPEGs with
 * chosen modification times into the gallery folder, and the menu opens GalleryView ordered by
 * those times. An empty gallery shows a view that leads back to MainActivity. FinalImageActivity
 * shows AppConstants.finalImage and shares its file through a content provider.
 */
package com.melbera.photoeffects.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.Host;
import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Writes a 40 by 30 JPEG at quality 90 and sets its modification time, which decides the
     * gallery order; mkdirs lets the first call create the folder.
     */
    static File save(String name, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.galleryFolder);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // For example 2_000_000 for newer.jpg against 1_000_000 for older.jpg puts newer.jpg
        // first.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void theMenuOpensTheGalleryNewestFirstAndACellOpensItsFullView() throws Exception {
        save("older.jpg", 1_000_000L);
        save("newer.jpg", 2_000_000L);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_photolabad).performClick();
        Activity gallery = Host.followStart(main, 5_000);

        assertTrue(gallery instanceof GalleryView);
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.LL_NoDataFound).getVisibility());
        // Position 0 holds the newest file, so its cell opens the full view of newer.jpg.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        Activity full = Host.followStart(gallery, 5_000);

        assertEquals("newer.jpg", full.getIntent().getStringExtra("FileName"));
        assertNotNull(((ImageView) full.findViewById(R.id.FullImage)).getDrawable());
    }

    @Test
    public void anEmptyGalleryShowsItsEmptyViewThatLeadsHome() {
        Activity gallery = Robolectric.buildActivity(GalleryView.class).setup().get();
        View empty = gallery.findViewById(R.id.LL_NoDataFound);

        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        // shadowOf records the started intent instead of launching it, so the target is read from
        // its component.
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResultScreenShowsTheImageAndSharesItsFileThroughTheProvider() throws Exception {
        File saved = save("result.jpg", 3_000_000L);
        // The screen must display this very bitmap rather than one decoded from the file, which
        // assertSame checks by identity.
        AppConstants.finalImage = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // FinalURI is a plain file path; the content URI checked below is the one the share intent
        // carries.
        Intent intent = new Intent().putExtra("FinalURI", saved.getAbsolutePath());
        Activity result = Robolectric.buildActivity(FinalImageActivity.class, intent).setup().get();

        assertSame(AppConstants.finalImage, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.BackImage)).getDrawable()).getBitmap());
        result.findViewById(R.id.imgShare).performClick();
        // The share button wraps an ACTION_SEND intent in a chooser, so the inner intent is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.melbera.photoeffects.provider", stream.getAuthority());
        // The provider URI keeps the gallery folder and the file name at the end of its path.
        assertTrue(stream.getPath().endsWith(AppConstants.galleryFolder + "/result.jpg"));
    }
}
