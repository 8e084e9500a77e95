/*
 * Robolectric tests of the bokeh effect screens. They cover the full flow from menu tile to
 * editor, leaving the theme list before its background work finishes, and a download queue that
 * survives a failed and a truncated archive, in both the theme list and the effect screen's strip.
 * They also cover a theme whose def.json is missing. Themes are seeded in the database through
 * storeThemes, archives come from a local ContentServer, and unpacked files are checked under the
 * external storage folder that theme() builds.
 */
package com.melbera.photoeffects.BokehEffect;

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

import com.melbera.photoeffects.BokehEffect.activity.BokehFrameActivity;
import com.melbera.photoeffects.BokehEffect.activity.BokhePreviewActivity;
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
import unnamed.MagicEffectFragment2;
import unnamed.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BokehFlowTest {
    /**
     * Also the folder name under MelbeRa in external storage, so it must match both the database
     * rows and the unpacked paths that theme() builds.
     */
    static final String CATEGORY = "BokehPhotoFrames";

    @Test
    public void aDownloadedThemeIsComposedAroundTheBrushedPhotoAndHandedToTheEditor() throws Exception {
        // Two rows in this category and one in another. brushFlow waits for exactly two list rows,
        // which also shows the other category is left out.
        storeThemes(CATEGORY, "Sparkle.zip", "Hearts.zip");
        storeThemes("LightLeaks", "Amber.zip");
        // The class reads the storage folder once a process; the host gives each test its own.
        MagicEffectFragment2.storageDir = Environment.getExternalStorageDirectory().toString();

        // The arguments are the first theme's unpacked file, the expected screen class and header
        // title, and the colours expected at the frame edge and in the background corner.
        brushFlow(R.id.menu_bokeh, "MelbeRa/BokehPhotoFrames/Sparkle/m1.txt", BokehFrameActivity.class,
                "Bokeh Photo Effect", 0x3949AB, 0xFFC107);
    }

    @Test
    public void leavingTheThemeListBeforeItIsBuiltDoesNotCrash() {
        storeThemes(CATEGORY, "Sparkle.zip", "Hearts.zip");
        // The preview screen reads the category from ThemeConfig, so it must be set before the
        // activity is built.
        new ThemeConfig(RuntimeEnvironment.getApplication()).setCategory(CATEGORY);
        List<Runnable> held = new ArrayList<>();
        // AsyncTask jobs are collected in held instead of running, so the list's background work
        // cannot finish before the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<BokhePreviewActivity> list = Robolectric.buildActivity(BokhePreviewActivity.class).setup();
        // The activity is destroyed while its jobs are still pending.
        list.pause().stop().destroy();
        // The jobs now run after destroy, and idling the main looper delivers their results. The
        // test passes as long as nothing throws.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedAndABrokenDownloadLetTheNextQueuedThemeOfTheListUnpack() throws Exception {
        // Missing.zip is not served at all, Torn.zip is served cut short, and only Hearts.zip is
        // served whole.
        storeThemes(CATEGORY, "Missing.zip", "Torn.zip", "Hearts.zip");
        ContentServer server = new ContentServer(ContentServer.PORT);
        // served() puts Hearts.zip and a truncated Torn.zip under Zips in a fresh temporary root.
        server.root = served("Zips", "Hearts.zip");
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menu_bokeh).performClick();
            Activity preview = Host.followStart(main, 5_000);
            RecyclerView list = preview.findViewById(R.id.AppAddRecyclerView);
            // Three taps queue three downloads in order. Hearts can only unpack if the queue moves
            // on after the first two fail.
            tap(list, 0, 1, 2);
            assertTrue(Host.pumpUntil(() -> new File(theme("Hearts"), "m1.txt").exists(), 10_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeWithoutItsDefinitionOpensTheEffectScreenWithoutMasks() throws Exception {
        // Sparkle is unpacked straight into the category folder, so no download is needed.
        AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Sparkle.zip"), theme("").getPath());
        // With the definition removed, the screen has nothing to build masks from.
        assertTrue(new File(theme("Sparkle"), "def.json").delete());
        ViewGroup layers = openEffectScreen("Sparkle.zip").findViewById(R.id.RL_MagicEffect);
        // The loading dialog closing marks the end of the theme load, so the layer count is
        // checked only after that.
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000));
        assertEquals(0, layers.getChildCount());
    }

    @Test
    public void aFailedAndABrokenDownloadLetTheNextQueuedThemeOfTheStripUnpack() throws Exception {
        // Sparkle sits at position 0 and is already unpacked. The strip taps start at 1, on the
        // three themes that still need downloading.
        storeThemes(CATEGORY, "Sparkle.zip", "Missing.zip", "Torn.zip", "Hearts.zip");
        AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Sparkle.zip"), theme("").getPath());
        ContentServer server = new ContentServer(ContentServer.PORT);
        server.root = served("Zips", "Hearts.zip");
        try {
            Activity frame = openEffectScreen("Sparkle.zip");
            ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
            // Sparkle's single layer confirms the screen finished its first load before the queue
            // is exercised.
            assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));
            RecyclerView strip = frame.findViewById(R.id.Theme_recycler_view);
            // As in the list test, Hearts unpacks only if the failed and truncated downloads do
            // not stall the queue.
            tap(strip, 1, 2, 3);
            assertTrue(Host.pumpUntil(() -> new File(theme("Hearts"), "m1.txt").exists(), 10_000));
        } finally {
            server.stop();
        }
    }

    /** The theme's unpacked folder ("" gives the category's). */
    static File theme(String name) {
        // For name "", the result is the category folder itself, which is where unzip writes so
        // each archive's own top folder lands inside it.
        return new File(Environment.getExternalStorageDirectory(), "MelbeRa/" + CATEGORY + "/" + name);
    }

    /** The effect screen over a brushed photo, for the theme. */
    static Activity openEffectScreen(String theme) {
        // Set on every call, since the storage folder differs between tests while the field is
        // static.
        MagicEffectFragment2.storageDir = Environment.getExternalStorageDirectory().toString();
        return brushedEffectScreen(BokehFrameActivity.class, CATEGORY, theme);
    }
}
