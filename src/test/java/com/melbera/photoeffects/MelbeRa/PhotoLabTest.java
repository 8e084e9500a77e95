/*
 * Tests the MelbeRa photo-frame category under Robolectric on a fixed 360x740 dp screen. A theme
 * downloaded from the local ContentServer frames the picked photo. Failing or torn downloads leave
 * the queue so later taps still unpack, an offline tap does not block a later online one, and a
 * definition with no masks opens. themeGrid() reaches the preview grid and openFrame() the effect
 * screen, while category() names the folder where themes unpack. Each test stops its server in a
 * finally block so the port is released even when an assertion fails.
 */
package com.melbera.photoeffects.MelbeRa;

import static com.melbera.photoeffects.EffectFlows.assertColour;
import static com.melbera.photoeffects.EffectFlows.served;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static com.melbera.photoeffects.EffectFlows.tap;
import static com.melbera.photoeffects.EffectFlows.themeFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.MelbeRa.activities.MelbeRaFrameActivity;
import com.melbera.photoeffects.MelbeRa.activities.MelbeRaPreviewActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.ThemeConfig;
import unnamed.ThemeFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhotoLabTest {

    @Before
    public void setUp() {
        // The class reads the storage folder once a process; the host gives each test its own.
        ThemeFragment.externalStoragePath = Environment.getExternalStorageDirectory().toString();
    }

    @Test
    public void aThemeDownloadsThenFramesThePickedPhotoAndGoesToTheEditor() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            storeThemes("MelbeRa", "Blossom.zip", "Sunset.zip");
            // themeFlow returns the composed bitmap after passing the menu button, the preview and
            // frame activities and two colours.
            Bitmap result = themeFlow(R.id.menu_MelbeRa, MelbeRaPreviewActivity.class, 0xEC407A, MelbeRaFrameActivity.class, 0x2E7D32);

            assertEquals(result.getWidth(), result.getHeight());
            // The theme's frame ring at the edge, its background between the ring and the mask's circle, the photo inside.
            assertColour(0xAD1457, result, 1.5f / result.getWidth(), 0.5f);
            assertColour(0xF8BBD0, result, 0.1f, 0.1f);
            assertColour(0x2E7D32, result, 0.5f, 0.5f);
        } finally {
            server.stop();
        }
    }

    private static File category() {
        // appFolder is prefixed directly to "MelbeRa", so it has to carry the separator in front
        // of the category name.
        return new File(Environment.getExternalStorageDirectory(), AppConstants.appFolder + "MelbeRa");
    }

    /** The preview screen's theme grid, listed. */
    private static RecyclerView themeGrid() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_MelbeRa).performClick();
        RecyclerView grid = Host.followStart(main, 5_000).findViewById(R.id.mainPip);
        // Waits for both an adapter and a laid-out child, so that row() later finds view holders.
        assertTrue(Host.pumpUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 5_000));
        return grid;
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here, so callers use the first rows only.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aThemeWhoseDownloadFailsOrWontUnpackLeavesTheQueueAndTheNextTappedOneUnpacks() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            // Only Blossom is served, so the Missing and Torn taps fail before it.
            server.root = served("Zips", "Blossom.zip");
            storeThemes("MelbeRa", "Missing.zip", "Torn.zip", "Blossom.zip");
            RecyclerView grid = themeGrid();

            tap(grid, 0, 1, 2);

            assertTrue(Host.pumpUntil(() -> new File(category(), "Blossom/m1.txt").exists(), 10_000));
            // Row 0 is Missing, whose download failed, and its progress view must not stay
            // visible.
            assertTrue(Host.pumpUntil(() -> row(grid, 0, R.id.LL_Progress).getVisibility() == View.GONE, 5_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeTappedOfflineDownloadsWhenTappedAgainOnline() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            storeThemes("MelbeRa", "Blossom.zip", "Sunset.zip");
            RecyclerView grid = themeGrid();
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            NetworkInfo online = connectivity.getActiveNetworkInfo();

            // A null active network makes the first click see no connection.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            row(grid, 0, R.id.ThemePreviewImage).performClick();
            // The saved NetworkInfo is restored before the second click.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            row(grid, 0, R.id.ThemePreviewImage).performClick();

            assertTrue(Host.pumpUntil(() -> new File(category(), "Blossom/m1.txt").exists(), 10_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeWhoseDownloadFailsOrWontUnpackInTheStripLeavesTheQueueAndTheNextTappedOneUnpacks() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            server.root = served("Zips", "Sunset.zip");
            // Strip order is Blossom at 0, then Missing, Torn and Sunset, and only Sunset is
            // served.
            storeThemes("MelbeRa", "Blossom.zip", "Missing.zip", "Torn.zip", "Sunset.zip");
            // The first theme is open, as after its download in the preview screen.
            AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Blossom.zip"), category().getPath());
            // The strip downloads through the main screen's DownloadManager.
            Robolectric.buildActivity(MainActivity.class).setup();
            RecyclerView strip = openFrame("Blossom.zip").findViewById(R.id.Theme_recycler_view);
            tap(strip, 1, 2, 3);

            assertTrue(Host.pumpUntil(() -> new File(category(), "Sunset/def.json").exists(), 10_000));
            // getChildAt(1) is the second laid-out child, which is the Missing row while the strip
            // sits at its start.
            assertTrue(Host.pumpUntil(() -> strip.getChildAt(1).findViewById(R.id.LL_Progress).getVisibility() == View.GONE, 5_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeWithoutMasksOpensWithoutCrashing() throws Exception {
        storeThemes("MelbeRa");
        File theme = new File(category(), "Plain");
        theme.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(theme, "def.json"))) {
            // Only def.json is written, and the bg.txt and f1.txt files it names are never
            // created.
            out.write("{\"THEMES\": [{\"BG\": \"bg.txt\", \"flag\": \"f1.txt\", \"Frame\": \"f1.txt\", \"Masks\": []}]}".getBytes("UTF-8"));
        }
        openFrame("Plain.zip");

        // Passes once the latest dialog has closed within 5 s without a crash.
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5_000));
    }

    /** The effect screen on the theme, with the cropped photo. */
    private static Activity openFrame(String themeName) {
        ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
        config.setCategory("MelbeRa");
        config.setThemeName(themeName);
        // The frame activity reads the cropped photo from previewBitmap, so it is set before the
        // build.
        AppConstants.previewBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(MelbeRaFrameActivity.class).setup().get();
    }
}
