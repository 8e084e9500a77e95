package com.melbera.photoeffects.MelbeRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.MelbeRa.activities.MelbeRaFrameActivity;
import com.melbera.photoeffects.MelbeRa.activities.MelbeRaPreviewActivity;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.MelbeRaDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhotoLabTest {
    public static final int PHOTO = 0x2E7D32;
    ContentServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The themes that a first start wrote from the served config. */
    public static void storeThemes(String category, String... files) {
        Context app = RuntimeEnvironment.getApplication();
        new MelbeRaDatabase(app).createTables();
        SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, 0, null);
        for (String file : files) {
            db.execSQL("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?)", new Object[]{category, file, "0"});
        }
        db.close();
    }

    public static int colour(ImageView view) {
        Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the gallery pick with a photo of one colour, crops it on the crop screen and hands the crop back. */
    public static void pickAndCrop(Activity preview) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File photo = new File(preview.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | PHOTO);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(preview).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        findText(cropper.getWindow().getDecorView(), "Crop").performClick();
        shadowOf(preview).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void aThemeDownloadsThenFramesThePickedPhotoAndGoesToTheEditor() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        storeThemes("MelbeRa", "Blossom.zip", "Sunset.zip");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_MelbeRa).performClick();
        Activity preview = Host.followStart(main, 5_000);

        assertTrue(preview instanceof MelbeRaPreviewActivity);
        RecyclerView grid = preview.findViewById(R.id.mainPip);
        assertTrue(Host.pumpUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2, 5_000));
        ImageView blossom = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage);
        assertTrue(Host.pumpUntil(() -> colour(blossom) == 0xEC407A, 10_000));

        blossom.performClick();
        View icon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon);
        assertTrue(Host.pumpUntil(() -> icon.getVisibility() == View.GONE, 10_000));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        pickAndCrop(preview);
        Activity frame = Host.followStart(preview, 5_000);

        assertTrue(frame instanceof MelbeRaFrameActivity);
        ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
        assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5_000));
        frame.findViewById(R.id.imgButtonImage).performClick();
        Activity editor = Host.followStart(frame, 5_000);

        assertTrue(editor instanceof PhotoFilterActivity);
        Bitmap result = AppConstants.finalImage;
        int size = result.getWidth();
        assertEquals(size, result.getHeight());
        // The theme's frame ring at the edge, its background between the ring and the mask's circle, the photo inside.
        assertTrue(near(0xAD1457, result.getPixel(1, size / 2)));
        assertTrue(near(0xF8BBD0, result.getPixel(size / 10, size / 10)));
        assertTrue(near(PHOTO, result.getPixel(size / 2, size / 2)));
    }
}
