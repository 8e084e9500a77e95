package com.melbera.photoeffects.LightLeaks;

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
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.BokehEffect.activity.cropimage;
import com.melbera.photoeffects.LightLeaks.activity.LightLeakesFrameActivity;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.LightMagicFragment;
import unnamed.MelbeRaDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightLeaksFlowTest {

    @Test
    public void aDownloadedThemeIsComposedAroundTheBrushedPhotoAndHandedToTheEditor() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            // The themes a first start stored from the served config.
            Context app = RuntimeEnvironment.getApplication();
            new MelbeRaDatabase(app).createTables();
            SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, 0, null);
            for (String[] row : new String[][]{{"LightLeaks", "Amber.zip"}, {"LightLeaks", "Rainbow.zip"}, {"BokehPhotoFrames", "Sparkle.zip"}}) {
                db.execSQL("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?)", new Object[]{row[0], row[1], "0"});
            }
            db.close();
            // The class reads the storage folder once a process; the host gives each test its own.
            LightMagicFragment.storagePath = Environment.getExternalStorageDirectory().toString();

            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menu_light).performClick();
            Activity preview = Host.followStart(main, 5_000);
            RecyclerView list = preview.findViewById(R.id.AppAddRecyclerView);
            assertTrue(Host.pumpUntil(() -> list.getChildCount() == 2, 5_000));

            // First tap: the theme downloads and unpacks; second tap: the gallery opens.
            list.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
            assertTrue(Host.pumpUntil(() -> list.getChildAt(0).findViewById(R.id.download_icon).getVisibility() == View.GONE, 10_000));
            assertTrue(new File(Environment.getExternalStorageDirectory(), "MelbeRa/LightLeaks/Amber/m1.txt").exists());
            list.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
            Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
            shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(greenPhoto()));

            // The crop screen crops for real and answers.
            Intent cropRequest = shadowOf(preview).getNextStartedActivityForResult().intent;
            Activity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
            ArrayList<View> cropButton = new ArrayList<>();
            crop.getWindow().getDecorView().findViewsWithText(cropButton, "Crop", View.FIND_VIEWS_WITH_TEXT);
            cropButton.get(0).performClick();
            shadowOf(preview).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

            // The brush screen: through the first-use tutorial, a stroke over the subject, OK.
            cropimage brush = (cropimage) Host.followStart(preview, 5_000);
            Dialog tutorial = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 3; i++) {
                tutorial.findViewById(R.id.GetStarted).performClick();
            }
            assertFalse(tutorial.isShowing());
            View layer = brush.drawView;
            long t = SystemClock.uptimeMillis();
            float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 30, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 30, y, 0));
            brush.findViewById(R.id.ic_ok).performClick();

            Activity frame = Host.followStart(brush, 5_000);
            assertTrue(frame instanceof LightLeakesFrameActivity);
            assertEquals("Light Leaks Effect", ((TextView) frame.findViewById(R.id.txtHeaderName)).getText().toString());
            ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
            assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));

            frame.findViewById(R.id.imgButtonImage).performClick();
            assertTrue(Host.followStart(frame, 5_000) instanceof PhotoFilterActivity);
            // The theme's background and frame around the photo, which shows through the mask.
            Bitmap result = AppConstants.finalImage;
            int w = result.getWidth(), h = result.getHeight();
            assertEquals(w * 140 / 100, h);
            // (the crop is saved as JPEG, which keeps the colour within a few steps)
            assertEquals(Color.GREEN & 0xFFF0F0F0, result.getPixel(w / 2, h / 2) & 0xFFF0F0F0);
            assertEquals(0xFF4E342E, result.getPixel(2, h / 2));
            assertEquals(0xFFFF8F00, result.getPixel(w / 8, h / 8));
        } finally {
            server.stop();
        }
    }

    static Uri greenPhoto() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap green = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(photo);
    }
}
