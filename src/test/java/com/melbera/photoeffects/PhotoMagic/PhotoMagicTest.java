package com.melbera.photoeffects.PhotoMagic;

import static com.melbera.photoeffects.EffectFlows.assertColour;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static com.melbera.photoeffects.EffectFlows.themeFlow;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicFrameActivity;
import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicPreviewActivity;
import com.melbera.photoeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhotoMagicTest {

    @Test
    public void aThemeDownloadsThenFramesThePickedPhotoAndGoesToTheEditor() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            storeThemes("MagicEffects", "Glow.zip", "Mist.zip");
            Bitmap result = themeFlow(R.id.menu_magic, PhotoMagicPreviewActivity.class, 0x7E57C2, PhotoMagicFrameActivity.class, 0x2E7D32);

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
            File category = new File(Environment.getExternalStorageDirectory(), AppConstants.appFolder + "MagicEffects");
            AppConstants.unzip(new File(ContentServer.CONTENT, "Zips/Normal/Glow.zip"), category.getPath());
            ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
            config.setCategory("MagicEffects");
            config.setThemeName("Glow.zip");
            AppConstants.frameBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            Activity frame = Robolectric.buildActivity(PhotoMagicFrameActivity.class).setup().get();
            RecyclerView strip = frame.findViewById(R.id.Theme_recycler_view);
            assertTrue(Host.pumpUntil(() -> strip.getChildCount() == 3, 5_000));

            strip.getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
            strip.getChildAt(2).findViewById(R.id.ThemePreviewImage).performClick();

            assertTrue(Host.pumpUntil(() -> new File(category, "Haze/Haze.webp").exists(), 10_000));
            assertTrue(new File(category, "Mist/Mist.webp").exists());
        } finally {
            server.stop();
        }
    }
}
