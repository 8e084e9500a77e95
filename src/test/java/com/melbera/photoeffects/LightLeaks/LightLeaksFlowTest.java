/*
 * Drives the light-leaks category through Robolectric. Themes are recorded for the category and
 * unpacked under external storage, and the flow runs from the main menu through the preview list
 * to the effect screen. Downloads come from a local ContentServer, and Host pumps the main looper
 * until a condition holds or a timeout passes. theme() and openEffectScreen() both build on
 * CATEGORY, so the folders the tests check are the ones the app writes to.
 */
package com.melbera.photoeffects.LightLeaks;

import static com.melbera.photoeffects.EffectFlows.brushFlow;
import static com.melbera.photoeffects.EffectFlows.brushedEffectScreen;
import static com.melbera.photoeffects.EffectFlows.served;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static com.melbera.photoeffects.EffectFlows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.LightLeaks.activity.LightLeakesFrameActivity;
import com.melbera.photoeffects.LightLeaks.activity.LightLeakesPreviewActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.LightMagicFragment;
import unnamed.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightLeaksFlowTest {
    /**
     * Used both as the stored category name and as the folder under MelbeRa/, so changing it moves
     * every expected path.
     */
    static final String CATEGORY = "LightLeaks";

    @Test
    public void aDownloadedThemeIsComposedAroundTheBrushedPhotoAndHandedToTheEditor() throws Exception {
        // A theme of a second category is stored as well, while the flow below expects only
        // Amber's files.
        storeThemes(CATEGORY, "Amber.zip", "Rainbow.zip");
        storeThemes("BokehPhotoFrames", "Sparkle.zip");
        // The class reads the storage folder once a process; the host gives each test its own.
        LightMagicFragment.storagePath = Environment.getExternalStorageDirectory().toString();

        // Passes the main-menu button, the file whose presence proves Amber unpacked, the expected
        // effect activity, a string and two colours to the shared brush flow.
        brushFlow(R.id.menu_light, "MelbeRa/LightLeaks/Amber/m1.txt", LightLeakesFrameActivity.class,
                "Light Leaks Effect", 0x4E342E, 0xFF8F00);
    }

    @Test
    public void leavingTheThemeListBeforeItIsBuiltDoesNotCrash() {
        storeThemes(CATEGORY, "Amber.zip", "Rainbow.zip");
        // The category is stored before the activity is built so that setup already sees it.
        new ThemeConfig(RuntimeEnvironment.getApplication()).setCategory(CATEGORY);
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask the screen starts is captured in held instead of running, which keeps
        // the list unbuilt.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<LightLeakesPreviewActivity> list = Robolectric.buildActivity(LightLeakesPreviewActivity.class).setup();
        // The activity is torn down while its tasks are still pending.
        list.pause().stop().destroy();
        // Running the held tasks and idling the looper delivers their results to a destroyed
        // activity, and the test passes only if nothing throws.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedAndABrokenDownloadLetTheNextQueuedThemeOfTheListUnpack() throws Exception {
        storeThemes(CATEGORY, "Missing.zip", "Torn.zip", "Rainbow.zip");
        ContentServer server = new ContentServer(ContentServer.PORT);
        // Only Rainbow.zip is put in the server's root, so the first two themes do not get their
        // archive.
        server.root = served("Zips", "Rainbow.zip");
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menu_light).performClick();
            Activity preview = Host.followStart(main, 5_000);
            RecyclerView list = preview.findViewById(R.id.AppAddRecyclerView);
            // Rows 0, 1 and 2 are tapped in order, so Rainbow is queued behind the two downloads
            // that fail.
            tap(list, 0, 1, 2);
            assertTrue(Host.pumpUntil(() -> new File(theme("Rainbow"), "m1.txt").exists(), 10_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeWithoutItsDefinitionOpensTheEffectScreenWithoutMasks() throws Exception {
        // Unpacks Amber straight into the category folder (theme("")), skipping the download.
        AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Amber.zip"), theme("").getPath());
        assertTrue(new File(theme("Amber"), "def.json").delete());
        // With def.json gone, the screen has no masks to place.
        ViewGroup layers = openEffectScreen("Amber.zip").findViewById(R.id.RL_MagicEffect);
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000));
        assertEquals(0, layers.getChildCount());
    }

    @Test
    public void aFailedAndABrokenDownloadLetTheNextQueuedThemeOfTheStripUnpack() throws Exception {
        storeThemes(CATEGORY, "Amber.zip", "Missing.zip", "Torn.zip", "Rainbow.zip");
        AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Amber.zip"), theme("").getPath());
        ContentServer server = new ContentServer(ContentServer.PORT);
        server.root = served("Zips", "Rainbow.zip");
        try {
            Activity frame = openEffectScreen("Amber.zip");
            ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
            // With the definition intact, one layer appears, which confirms Amber loaded before
            // the strip is tapped.
            assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));
            RecyclerView strip = frame.findViewById(R.id.Theme_recycler_view);
            // Strip positions 1 to 3 are Missing, Torn and Rainbow, because position 0 is the open
            // Amber.
            tap(strip, 1, 2, 3);
            assertTrue(Host.pumpUntil(() -> new File(theme("Rainbow"), "m1.txt").exists(), 10_000));
        } finally {
            server.stop();
        }
    }

    /** The theme's unpacked folder ("" gives the category's). */
    static File theme(String name) {
        return new File(Environment.getExternalStorageDirectory(), "MelbeRa/" + CATEGORY + "/" + name);
    }

    /** The effect screen over a brushed photo, for the theme. */
    static Activity openEffectScreen(String theme) {
        // Set here as well, so callers need not set it before opening the screen.
        LightMagicFragment.storagePath = Environment.getExternalStorageDirectory().toString();
        return brushedEffectScreen(LightLeakesFrameActivity.class, CATEGORY, theme);
    }
}
