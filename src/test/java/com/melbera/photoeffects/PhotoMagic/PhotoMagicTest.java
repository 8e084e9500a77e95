/*
 * Covers the magic-effect themes: downloading one from the preview grid, framing a picked photo
 * and checking the result's pixels. It also runs download queues in that grid and in the effect
 * screen's theme strip, where failing themes must not block the next one. storeThemes seeds the
 * theme rows, served limits what the ContentServer offers, and openFrame builds the effect screen
 * directly from ThemeConfig and AppConstants.frameBitmap. Each test starts its own server and
 * stops it in a finally block, so the port is released even when an assertion fails.
 */
package com.melbera.photoeffects.PhotoMagic;

import static com.melbera.photoeffects.EffectFlows.assertColour;
import static com.melbera.photoeffects.EffectFlows.served;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static com.melbera.photoeffects.EffectFlows.tap;
import static com.melbera.photoeffects.EffectFlows.themeFlow;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicFrameActivity;
import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicPreviewActivity;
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

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.PhotoMagicFragment;
import unnamed.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhotoMagicTest {

    @Before
    public void setUp() {
        // The class reads the storage folder once a process; the host gives each test its own.
        PhotoMagicFragment.storagePath = Environment.getExternalStorageDirectory().toString();
    }

    @Test
    public void aThemeDownloadsThenFramesThePickedPhotoAndGoesToTheEditor() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            // themeFlow drives from the menu_magic item through PhotoMagicPreviewActivity to
            // PhotoMagicFrameActivity and returns the composed bitmap; the last colour is the
            // picked photo's, as the centre check shows.
            storeThemes("MagicEffects", "Glow.zip", "Mist.zip");
            Bitmap result = themeFlow(R.id.menu_magic, PhotoMagicPreviewActivity.class, 0x7E57C2, PhotoMagicFrameActivity.class, 0x2E7D32);

            // The result is portrait, unlike the square photo frames.
            assertTrue(result.getHeight() > result.getWidth());
            // The theme's frame ring at the edge, its background between the ring and the mask's circle, the photo inside.
            assertColour(0x4527A0, result, 1.5f / result.getWidth(), 0.5f);
            assertColour(0xD1C4E9, result, 0.1f, 0.1f);
            assertColour(0x2E7D32, result, 0.5f, 0.5f);
        } finally {
            server.stop();
        }
    }

    @Test
    public void twoThemesTappedTogetherInTheStripBothUnpack() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            storeThemes("MagicEffects", "Glow.zip", "Mist.zip", "Haze.zip");
            // The first theme is open, as after its download in the preview screen.
            AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Normal/Glow.zip"), category().getPath());
            RecyclerView strip = openFrame("Glow.zip").findViewById(R.id.Theme_recycler_view);
            // Taps the second and third themes, neither on disk, so their downloads are queued
            // together.
            tap(strip, 1, 2);

            // The last-tapped theme is waited for, and the earlier one must already be unpacked by
            // then, so both queued downloads finish.
            assertTrue(Host.pumpUntil(() -> new File(category(), "Haze/Haze.webp").exists(), 10_000));
            assertTrue(new File(category(), "Mist/Mist.webp").exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Folder where the MagicEffects themes unpack, each into a subfolder named after its zip, as
     * with Mist/Mist.webp.
     */
    private static File category() {
        return new File(Environment.getExternalStorageDirectory(), AppConstants.appFolder + "MagicEffects");
    }

    /** The effect screen on the theme, with the cropped photo. */
    private static Activity openFrame(String themeName) {
        ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
        config.setCategory("MagicEffects");
        config.setThemeName(themeName);
        // The effect screen frames the static frameBitmap, a 300 by 400 portrait picture, so it is
        // set before the activity is built.
        AppConstants.frameBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(PhotoMagicFrameActivity.class).setup().get();
    }

    @Test
    public void aThemeWhoseDownloadFailsOrWontUnpackLeavesTheQueueAndTheNextTappedOneUnpacks() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            // Only Mist.zip is offered, so the Missing and Torn rows cannot complete; the preview
            // grid is reached from the main menu.
            server.root = served("Zips/Normal", "Mist.zip");
            storeThemes("MagicEffects", "Missing.zip", "Torn.zip", "Mist.zip");
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.menu_magic).performClick();
            RecyclerView grid = Host.followStart(main, 5_000).findViewById(R.id.mainPip);
            // Tapping all three queues Missing and Torn ahead of Mist.
            tap(grid, 0, 1, 2);

            assertTrue(Host.pumpUntil(() -> new File(category(), "Mist/Mist.webp").exists(), 10_000));
            // The first row's progress must also end hidden once the queue drains, so a failed
            // entry leaves no progress showing.
            assertTrue(Host.pumpUntil(() -> grid.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.LL_Progress).getVisibility() == View.GONE, 5_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeWhoseDownloadFailsOrWontUnpackInTheStripLeavesTheQueueAndTheNextTappedOneUnpacks() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            server.root = served("Zips/Normal", "Mist.zip");
            storeThemes("MagicEffects", "Glow.zip", "Missing.zip", "Torn.zip", "Mist.zip");
            // The first theme is open, as after its download in the preview screen.
            AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Normal/Glow.zip"), category().getPath());
            RecyclerView strip = openFrame("Glow.zip").findViewById(R.id.Theme_recycler_view);
            // The same failing queue as the grid test, tapped from the effect screen's strip while
            // Glow is open.
            tap(strip, 1, 2, 3);

            assertTrue(Host.pumpUntil(() -> new File(category(), "Mist/Mist.webp").exists(), 10_000));
            // Child 1 is the first row tapped in the strip.
            assertTrue(Host.pumpUntil(() -> strip.getChildAt(1).findViewById(R.id.LL_Progress).getVisibility() == View.GONE, 5_000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeFolderWithoutDefinitionOpensWithoutCrashing() throws Exception {
        // No theme rows are stored and the theme folder is empty, so the screen has no definition
        // to read.
        storeThemes("MagicEffects");
        new File(category(), "Bare").mkdirs();
        openFrame("Bare.zip");

        // The screen's latest dialog must close, so the screen came through opening a theme that
        // has no definition.
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5_000));
    }
}
