/*
 * Shared steps for the effect-flow tests. They seed theme rows in the app database, write a
 * one-colour photo and answer the gallery pick and UCrop crop for it, find views by text, and
 * compare pixel colours with a small tolerance. themeFlow and brushFlow drive a whole flow from
 * the main menu to the PhotoFilterActivity editor. served builds a download folder with one good
 * archive and one truncated one, and brushedEffectScreen opens an effect screen directly with
 * prepared bitmaps.
 */
package com.melbera.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.BokehEffect.activity.cropimage;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.activities.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.MelbeRaDatabase;
import unnamed.ThemeConfig;

/** What the effect-flow tests share: the stored themes, the picked photo, its crop, colour checks. */
public class EffectFlows {
    /** The themes that a first start wrote from the served config. */
    public static void storeThemes(String category, String... files) {
        // createTables runs first so the PhotoEffects table exists before rows are inserted into
        // it.
        Context app = RuntimeEnvironment.getApplication();
        new MelbeRaDatabase(app).createTables();
        SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        for (String file : files) {
            // The values are bound as arguments. LockFlag "0" is written for every row, and the
            // rows go in the order given, which is the order the lists show them in the tests.
            db.execSQL("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?)", new Object[]{category, file, "0"});
        }
        // Closed here so this test handle is not left open alongside the app's own database
        // access.
        db.close();
    }

    /** The picked photo: one solid colour. */
    public static Uri photo(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // OR-ing in 0xFF000000 forces full alpha, so callers pass plain RGB such as 0x00FF00.
        bitmap.eraseColor(0xFF000000 | colour);
        // Always the same path, so each call overwrites the previous photo.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the gallery pick of the activity with the photo, and its crop through the crop screen. */
    public static void pickAndCrop(Activity activity, Uri photo) {
        // The gallery pick must be the next activity started for a result, and it must be a
        // chooser.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // Answers the pick with the photo's Uri, which makes the activity start the crop next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Runs UCropActivity on the real crop intent, so the crop result is produced by the
        // library itself.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop screen's button is found by its visible text "Crop", with no view ID.
        findText(cropper.getWindow().getDecorView(), "Crop").performClick();
        // Passes UCrop's own result code and data back as the answer to the crop request.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text equals text, or
     * null when none does.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour in the middle of the image that the view shows, 0 while it shows none. */
    public static int colour(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as showing nothing.
        Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        // Takes the centre pixel with alpha masked off. For a 300 by 400 bitmap, that is pixel
        // (150, 200).
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /** Within a few steps on each channel, as a JPEG step keeps it. */
    public static boolean near(int expected, int pixel) {
        int d = 0;
        // Shifts 0, 8 and 16 take blue, green and red, and d keeps the largest single-channel gap.
        for (int shift = 0; shift < 24; shift += 8) {
            d = Math.max(d, Math.abs(((expected >> shift) & 0xFF) - ((pixel >> shift) & 0xFF)));
        }
        // The largest gap must be at most 12. For expected 0x00FF00 and pixel 0x05F008, the gaps
        // are 8 (blue), 15 (green) and 5 (red), so the result is false.
        return d <= 12;
    }

    public static void assertColour(int expected, Bitmap bitmap, float x, float y) {
        // x and y are fractions of the width and height, truncated to whole pixels, so each must
        // stay below 1.
        int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y)) & 0xFFFFFF;
        assertTrue(String.format("expected %06X, got %06X at %s,%s", expected, pixel, x, y), near(expected, pixel));
    }

    /**
     * Photo Lab and Photo Magic: the menu tile, its two themes listed with their served previews,
     * the first downloaded and unpacked, the photo picked and cropped, the effect screen composing
     * the theme around it, and Next handing the picture to the editor, which is returned.
     */
    public static Bitmap themeFlow(int menuTile, Class<?> previewScreen, int previewColour, Class<?> effectScreen,
                                   int photoColour) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(menuTile).performClick();
        Activity preview = Host.followStart(main, 5_000);

        assertTrue(previewScreen.isInstance(preview));
        RecyclerView grid = preview.findViewById(R.id.mainPip);
        // Waits until the adapter exists and both seeded themes are on screen.
        assertTrue(Host.pumpUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2, 5_000));
        ImageView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage);
        // The preview must match exactly, not just come near, once the served preview has loaded.
        assertTrue(Host.pumpUntil(() -> colour(first) == previewColour, 10_000));

        first.performClick();
        View icon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon);
        // The download icon disappearing is the sign that the theme finished downloading and
        // unpacking.
        assertTrue(Host.pumpUntil(() -> icon.getVisibility() == View.GONE, 10_000));
        // The item view is looked up again, so the click goes to whatever view currently holds
        // position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        pickAndCrop(preview, photo(photoColour));
        Activity frame = Host.followStart(preview, 5_000);

        assertTrue(effectScreen.isInstance(frame));
        ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
        // A single child in the layer container means the theme was composed around the photo.
        assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5_000));
        frame.findViewById(R.id.imgButtonImage).performClick();
        assertTrue(Host.followStart(frame, 5_000) instanceof PhotoFilterActivity);
        // The effect screen leaves its result in the static AppConstants.finalImage, which is read
        // after the editor starts.
        return AppConstants.finalImage;
    }

    /**
     * Bokeh and Light Leaks: the menu tile, its two themes listed, the first downloaded and unpacked,
     * the photo picked and cropped, the subject brushed, the effect screen composing the theme around
     * it, and Next handing the picture to the editor.
     */
    public static void brushFlow(int menuTile, String unpacked, Class<?> effectScreen, String title,
                                 int frameColour, int backgroundColour) throws Exception {
        // Serves theme archives and previews on the fixed port for the whole flow. finally stops
        // it even when an assertion fails.
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(menuTile).performClick();
            Activity preview = Host.followStart(main, 5_000);
            RecyclerView list = preview.findViewById(R.id.AppAddRecyclerView);
            // Exactly two rows are expected: the two themes seeded for this category.
            assertTrue(Host.pumpUntil(() -> list.getChildCount() == 2, 5_000));

            // First tap: the theme downloads and unpacks; second tap: the gallery opens.
            list.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
            assertTrue(Host.pumpUntil(() -> list.getChildAt(0).findViewById(R.id.download_icon).getVisibility() == View.GONE, 10_000));
            // Checks that the archive was really unpacked on disk, not just that the icon was
            // hidden.
            assertTrue(new File(Environment.getExternalStorageDirectory(), unpacked).exists());
            list.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
            pickAndCrop(preview, photo(0x00FF00));

            // The brush screen: through the first-use tutorial, a stroke over the subject, OK.
            cropimage brush = (cropimage) Host.followStart(preview, 5_000);
            Dialog tutorial = ShadowDialog.getLatestDialog();
            // The tutorial needs three GetStarted clicks before it closes.
            for (int i = 0; i < 3; i++) {
                tutorial.findViewById(R.id.GetStarted).performClick();
            }
            assertFalse(tutorial.isShowing());
            View layer = brush.drawView;
            long t = SystemClock.uptimeMillis();
            float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
            // A 60-pixel horizontal stroke through the centre of the drawing layer: down at x-30,
            // moved to x+30, then up.
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 30, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 30, y, 0));
            brush.findViewById(R.id.ic_ok).performClick();

            Activity frame = Host.followStart(brush, 5_000);
            assertTrue(effectScreen.isInstance(frame));
            assertEquals(title, ((TextView) frame.findViewById(R.id.txtHeaderName)).getText().toString());
            ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
            assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));

            frame.findViewById(R.id.imgButtonImage).performClick();
            assertTrue(Host.followStart(frame, 5_000) instanceof PhotoFilterActivity);
            // The theme's background and frame around the photo, which shows through the mask.
            Bitmap result = AppConstants.finalImage;
            // The height must be 1.4 times the width in integer terms. For a width of 500, the
            // height must be 700.
            assertEquals(result.getWidth() * 140 / 100, result.getHeight());
            // The green photo shows through the brushed mask at the centre.
            assertColour(0x00FF00, result, 0.5f, 0.5f);
            // 2.5/width of the width truncates to column 2 whatever the width is, so this checks a
            // pixel just inside the left edge.
            assertColour(frameColour, result, 2.5f / result.getWidth(), 0.5f);
            // One eighth in from the top-left corner, outside the photo, where the theme
            // background shows.
            assertColour(backgroundColour, result, 0.125f, 0.125f);
        } finally {
            server.stop();
        }
    }

    /** A served folder: the named archive of the content under dir, and Torn.zip, an archive cut off in its first entry. */
    public static File served(String dir, String archive) throws Exception {
        // A fresh temporary root each call, so runs never see each other's files.
        File root = Files.createTempDirectory("served").toFile();
        File folder = new File(root, dir);
        folder.mkdirs();
        // The good archive is copied byte for byte from the content folder the server normally
        // serves.
        Files.copy(new File(new File(ContentServer.CONTENT, dir), archive).toPath(), new File(folder, archive).toPath());
        byte[] data = new byte[4096];
        // Seed 1 gives the same random bytes on every run.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Torn/Torn.webp"));
            out.write(data);
        }
        // Random bytes barely compress, so the entry's data runs well past 1024 bytes, and keeping
        // only the first 1024 cuts the archive inside its first entry.
        Files.write(new File(folder, "Torn.zip").toPath(), Arrays.copyOf(zip.toByteArray(), 1024));
        return root;
    }

    /** Taps the themes at the positions in turn (the list unscrolled); each not yet downloaded is queued. */
    public static void tap(RecyclerView list, int... positions) {
        // The wait checks only the last position, so positions must come in rising order.
        // getChildAt matches adapter positions only while the list is unscrolled.
        assertTrue(Host.pumpUntil(() -> list.getAdapter() != null && list.getChildCount() > positions[positions.length - 1], 5_000));
        for (int i : positions) {
            // A tap on a theme that is not yet downloaded queues its download, and the taps run
            // back to back without waiting.
            list.getChildAt(i).findViewById(R.id.ThemePreviewImage).performClick();
        }
    }

    /** Bokeh and Light Leaks: the effect screen over a brushed photo, for the theme of the category. */
    public static Activity brushedEffectScreen(Class<? extends Activity> screen, String category, String theme) {
        ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
        // The category and theme name in ThemeConfig tell the effect screen which unpacked theme
        // to load.
        config.setCategory(category);
        config.setThemeName(theme);
        // Stands in for the brush screen's output: an opaque green 300 by 400 bitmap.
        AppConstants.cropBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        AppConstants.cropBitmap.eraseColor(0xFF00FF00);
        // frameBitmap is an immutable copy, so later changes to cropBitmap do not reach it.
        AppConstants.frameBitmap = AppConstants.cropBitmap.copy(Bitmap.Config.ARGB_8888, false);
        return Robolectric.buildActivity(screen).setup().get();
    }
}
