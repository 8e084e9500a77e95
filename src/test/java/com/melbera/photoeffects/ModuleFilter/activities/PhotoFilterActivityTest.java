/*
 * Drives PhotoFilterActivity, the photo editor, under Robolectric. Each test places a 400x300
 * solid-colour image in AppConstants.finalImage, starts the activity and then taps menu views. The
 * checks cover the filters on PhotoEditFragment's static GPU view, the shared slider, text
 * bubbles, stickers seeded into the database and storage, the reset and exit dialogs, and saving
 * to the gallery. tap() requires that a click listener handled the view and then pumps 600 ms so
 * posted work and animations finish. inChain() and field() pull a filter out of the GPU view's
 * group and read its private fields by reflection, so assertions see the values the editor set.
 */
package com.melbera.photoeffects.ModuleFilter.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.FinalImageActivity;
import com.melbera.photoeffects.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import host.Host;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import unnamed.AppConstants;
import unnamed.MelbeRaDatabase;
import unnamed.PhotoEditFragment;
import unnamed.StickerAdapter;

@RunWith(RobolectricTestRunner.class)
public class PhotoFilterActivityTest {
    Activity activity;
    View root;

    /** A flow hands its image on in AppConstants.finalImage and starts the editor. */
    @Before
    public void startEditor() {
        // The static mode is put back to 0 before the activity starts, so each test begins in the
        // base mode.
        PhotoEditFragment.editMode = 0;
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(40, 120, 200));
        AppConstants.finalImage = image;
        activity = Robolectric.buildActivity(PhotoFilterActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        pump();
    }

    void pump() {
        // The condition is never true, so this is a fixed 600 ms pump of the looper.
        Host.pumpUntil(() -> false, 600);
    }

    void tap(int id) {
        tap(root.findViewById(id));
    }

    void tap(View view) {
        // performClick returns true only when a listener handled the click, so tapping an unwired
        // view fails the test.
        assertTrue(view.performClick());
        pump();
    }

    static GPUImageFilter inChain(Class<?> type) {
        // Assumes the GPU view holds a GPUImageFilterGroup and returns the first filter of the
        // asked type.
        for (GPUImageFilter filter : ((GPUImageFilterGroup) PhotoEditFragment.gpuImageView.getFilter()).getFilters()) {
            if (type.isInstance(filter)) {
                return filter;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the GPU view");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class and not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static float[] compositeCurve() throws Exception {
        PointF[] points = (PointF[]) field(inChain(GPUImageToneCurveFilter.class), "rgbCompositeControlPoints");
        // Points are flattened as x0, y0, x1, y1 and so on, so three control points give six
        // floats.
        float[] flat = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            flat[2 * i] = points[i].x;
            flat[2 * i + 1] = points[i].y;
        }
        return flat;
    }

    View yesOrNo(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void aCurveTapPutsItsToneCurveOnTheGpuView() throws Exception {
        tap(R.id.LL_Curve);
        tap(R.id.img_acv1);
        ViewGroup row = (ViewGroup) ((ViewGroup) root.findViewById(R.id.curve_List)).getChildAt(0);
        // The first curve group's row holds 11 entries.
        assertEquals(11, row.getChildCount());
        tap(row.getChildAt(1));

        // entry "2" of the first group is R.raw.cv2: composite (0,7) (128,111) (255,244)
        assertArrayEquals(new float[]{0f, 7 / 255f, 128 / 255f, 111 / 255f, 1f, 244 / 255f}, compositeCurve(), 1e-4f);
    }

    @Test
    public void theSliderSetsItsFiltersValueAndShowsIt() throws Exception {
        tap(R.id.LL_Brightness);
        SeekBar slider = root.findViewById(R.id.seekbar);
        assertEquals(50, slider.getProgress());
        slider.setProgress(80);

        // This agrees with the slider's midpoint 50 meaning zero brightness: (80 − 50) / 50 = 0.6.
        assertEquals(0.6f, (float) field(inChain(GPUImageBrightnessFilter.class), "brightness"), 1e-4f);
        assertEquals("80", ((TextView) root.findViewById(R.id.txtProgressValue)).getText().toString());
    }

    @Test
    public void aSliderOpenedAfterOneWithALowerMaxKeepsItsValue() {
        SeekBar slider = root.findViewById(R.id.seekbar);
        TextView shown = root.findViewById(R.id.txtProgressValue);
        tap(R.id.LL_Vignette);
        slider.setProgress(40);
        tap(R.id.LL_Hue);
        // Hue opens at its own value of 100 rather than the 40 left by Vignette.
        assertEquals(100, slider.getProgress());
        assertEquals("100", shown.getText().toString());

        tap(R.id.LL_Brightness);
        tap(R.id.LL_TextOpacity);
        assertEquals(255, slider.getProgress());
        // Opacity runs up to 255 and is shown as a percentage, so 255 reads "100%".
        assertEquals("100%", shown.getText().toString());
    }

    @Test
    public void aTextBubbleTakesItsTextFontAndColour() {
        tap(R.id.LL_Text);
        tap(R.id.LL_AddText);
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.edtBubbleText)).setText("Hi there");
        tap(textDialog.findViewById(R.id.btnTextDone));
        TextView bubble = root.findViewById(R.id.textbubble);
        assertEquals("Hi there", bubble.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.FrameLayoutText).getVisibility());

        tap(R.id.LL_FontStyle);
        RecyclerView fonts = root.findViewById(R.id.Fonts_recycler_view);
        Typeface before = bubble.getTypeface();
        tap(fonts.getChildAt(0));
        // Picking the first font must change the bubble's typeface.
        assertNotEquals(before, bubble.getTypeface());

        // Back leaves the font list before the colour menu is opened.
        activity.onBackPressed();
        pump();
        tap(R.id.LL_TextColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's hex field has no known id, so it is found by searching the dialog's view
        // tree.
        EditText hex = findEditText((ViewGroup) picker.getWindow().getDecorView());
        hex.setText("#FFE53935");
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0xFFE53935, bubble.getCurrentTextColor());
    }

    static EditText findEditText(ViewGroup group) {
        // Searches depth-first, returns the first EditText in child order, and returns null when
        // there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A category as the download service stores it. */
    static void storedStickerCategory(String name) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        // Inserted through the app's database file, with every value stored as a string.
        db.execSQL("INSERT INTO StickerCategories(CategoryName,DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?)", new Object[]{name, "1.txt", "1", "false"});
        db.close();
    }

    /** A downloaded category as the sticker download leaves it: its stored row and its folder. */
    static void downloadedStickerCategory(String name) throws Exception {
        storedStickerCategory(name);
        File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + name + "/256");
        folder.mkdirs();
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.YELLOW);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        sticker.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1.txt"))) {
            // 1.txt holds a 40x40 yellow PNG encoded as Base64 text.
            out.write(Base64.encode(png.toByteArray(), Base64.DEFAULT));
        }
    }

    void addSticker() {
        tap(R.id.LL_Sticker);
        RecyclerView categories = root.findViewById(R.id.Sticker_Category_recycler_view);
        // Uses the first laid-out category and then its first sticker, so both must already be on
        // screen.
        tap(categories.getChildAt(0).findViewById(R.id.imgCategoryPreview));
        RecyclerView stickers = root.findViewById(R.id.Sticker_recycler_view);
        tap(stickers.getChildAt(0).findViewById(R.id.imgStickerIcon));
    }

    @Test
    public void aStickerTapAddsTheStickerOfTheStoredCategory() throws Exception {
        downloadedStickerCategory("Love Day");
        storedStickerCategory("Party");
        addSticker();

        RecyclerView categories = root.findViewById(R.id.Sticker_Category_recycler_view);
        // Lists the downloaded Love Day and also Party, which has a row but no folder.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals(1, PhotoEditFragment.stickerView.stickers.size());
    }

    @Test
    public void aRecycledStickerHolderDropsTheImageOfAMissingSticker() throws Exception {
        downloadedStickerCategory("Love Day");
        File gone = new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + "Love Day/256/2.txt");
        // An empty 2.txt makes the strip list a second sticker.
        assertTrue(gone.createNewFile());
        addSticker();
        // Deleted after the strip is built, so the adapter still holds its entry.
        assertTrue(gone.delete());
        RecyclerView strip = root.findViewById(R.id.Sticker_recycler_view);
        StickerAdapter adapter = (StickerAdapter) strip.getAdapter();
        // The adapter's order is not assumed, so the readable sticker's index is found by name and
        // the other is 1 − good.
        int good = adapter.stickers.get(0).getName().equals("1.txt") ? 0 : 1;
        StickerAdapter.StickerViewHolder holder = adapter.onCreateViewHolder(strip, 0);

        // The same fresh holder is bound twice, which shows that rebinding to a missing sticker
        // drops the earlier image.
        adapter.onBindViewHolder(holder, good);
        assertNotNull(holder.icon.getDrawable());
        adapter.onBindViewHolder(holder, 1 - good);
        assertNull(holder.icon.getDrawable());
    }

    @Test
    public void resetYesClearsTheEditsAndNoKeepsThem() throws Exception {
        downloadedStickerCategory("Love Day");
        addSticker();
        tap(R.id.LL_Brightness);
        ((SeekBar) root.findViewById(R.id.seekbar)).setProgress(90);
        // The instance is kept so that "No" can be shown to leave the very same filter object in
        // place.
        GPUImageFilter brightened = inChain(GPUImageBrightnessFilter.class);

        tap(R.id.imgReset);
        tap(yesOrNo(R.id.FL_NO));
        assertEquals(1, PhotoEditFragment.stickerView.stickers.size());
        assertSame(brightened, inChain(GPUImageBrightnessFilter.class));

        tap(R.id.imgReset);
        tap(yesOrNo(R.id.FL_Yes));
        assertEquals(0, PhotoEditFragment.stickerView.stickers.size());
        // After "Yes" the chain holds a brightness filter at zero.
        assertEquals(0f, (float) field(inChain(GPUImageBrightnessFilter.class), "brightness"), 1e-4f);
    }

    @Test
    public void saveWritesAJpegToTheGalleryAndOpensTheResult() throws Exception {
        tap(R.id.imgButtonImage);
        Intent[] next = new Intent[1];
        // The lambda stores the started intent in the array while polling for up to 10 s.
        assertTrue(Host.pumpUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10_000));

        assertEquals(FinalImageActivity.class.getName(), next[0].getComponent().getClassName());
        // The FinalURI extra carries the saved file's path.
        File saved = new File(next[0].getStringExtra("FinalURI"));
        assertEquals(new File(Environment.getExternalStorageDirectory() + AppConstants.galleryFolder), saved.getParentFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // The picture is the GPU view's, as large as the view shows it, under the overlay.
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(PhotoEditFragment.gpuImageView.getWidth(), picture.getWidth());
        assertEquals(PhotoEditFragment.gpuImageView.getHeight(), picture.getHeight());
        assertTrue(Host.pumpUntil(activity::isFinishing, 5_000));
        // The gallery must hold exactly one row with the saved file's display name.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + " = ?", new String[]{saved.getName()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void aSaveThatCannotOpenItsFileSaysSoAndStaysInTheEditor() throws Exception {
        // A file where the gallery folder belongs, so the picture cannot be opened for writing.
        assertTrue(new File(Environment.getExternalStorageDirectory() + AppConstants.galleryFolder).createNewFile());
        tap(R.id.imgButtonImage);

        assertTrue(Host.pumpUntil(() -> "Image could not be saved".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The progress dialog must be closed, no next screen started and the editor left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFromTheBaseModeAsksAndYesReturnsToTheMainMenu() {
        // Back from the base mode asks first, and "Yes" starts MainActivity and finishes the
        // editor.
        activity.onBackPressed();
        pump();
        tap(yesOrNo(R.id.FL_Yes));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
