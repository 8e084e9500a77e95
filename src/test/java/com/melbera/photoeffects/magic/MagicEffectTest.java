package com.melbera.photoeffects.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.MagicEffect.activity.MagicEffectFrameActivity;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.SplashActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.MagicEffectFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone tall enough for the portrait picture (1 : 1.4) between the header and the effect strip.
@Config(qualifiers = "w360dp-h740dp")
public class MagicEffectTest {
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        // The class reads the storage folder once a process; the host gives each test its own.
        MagicEffectFragment.storageRoot = Environment.getExternalStorageDirectory().toString();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The picked photo: one solid colour. */
    public static Uri photo(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | colour);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the gallery pick of the activity with the photo, and its crop through the crop screen. */
    public static void pickAndCrop(Activity activity, Uri photo) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        find(cropper.getWindow().getDecorView(), "Crop").performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean near(int expected, int pixel) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d = Math.max(d, Math.abs(((expected >> shift) & 0xFF) - ((pixel >> shift) & 0xFF)));
        }
        return d <= 12;
    }

    public static void assertColour(int expected, Bitmap bitmap, float x, float y) {
        int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y)) & 0xFFFFFF;
        assertTrue(String.format("expected %06X, got %06X at %s,%s", expected, pixel, x, y), near(expected, pixel));
    }

    @Test
    public void anEffectDownloadedFromItsTabFramesThePickedPhotoForTheEditor() throws Exception {
        Activity main = Host.followStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), 30_000);
        main.findViewById(R.id.menu_magicad).performClick();
        Activity preview = Host.followStart(main, 5_000);

        SmartTabLayout tabs = preview.findViewById(R.id.viewpagertab);
        assertEquals("Neon", ((TextView) tabs.getTabAt(0)).getText().toString());
        RecyclerView effects = preview.findViewById(R.id.effect_recycler_view);
        assertTrue(Host.pumpUntil(() -> effects.getChildCount() == 2, 5_000));
        assertEquals("Pulse", ((TextView) effects.getChildAt(0).findViewById(R.id.txtTName)).getText().toString());
        assertEquals("Wave", ((TextView) effects.getChildAt(1).findViewById(R.id.txtTName)).getText().toString());

        effects.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + "Data/MagicEffect/Neon/Pulse");
        assertTrue(Host.pumpUntil(() -> effects.getChildAt(0).findViewById(R.id.download_icon).getVisibility() == View.GONE, 10_000));
        assertTrue(new File(folder, "pdef.json").exists() && new File(folder, "m1.txt").exists());

        effects.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        pickAndCrop(preview, photo(0x00C853));
        Activity editor = Host.followStart(preview, 5_000);
        assertTrue(editor instanceof MagicEffectFrameActivity);
        ViewGroup layers = editor.findViewById(R.id.RL_MagicEffect);
        assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1 && !MagicEffectFragment.getLoadingDialog().isShowing(), 10_000));

        editor.findViewById(R.id.imgButtonImage).performClick();
        assertTrue(Host.followStart(editor, 5_000) instanceof PhotoFilterActivity);
        Bitmap result = AppConstants.finalImage;
        // Portrait effect (pdef.json): 1 : 1.4; the frame's border, the background outside the
        // mask's ellipse, the photo inside it.
        assertEquals(140, result.getHeight() * 100 / result.getWidth());
        assertColour(0xFF00FF, result, 0.01f, 0.5f);
        assertColour(0x1A237E, result, 0.1f, 0.1f);
        assertColour(0x00C853, result, 0.5f, 0.5f);
    }
}
