package com.melbera.photoeffects.MelbeRa;

import static com.melbera.photoeffects.EffectFlows.assertColour;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static com.melbera.photoeffects.EffectFlows.themeFlow;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.melbera.photoeffects.MelbeRa.activities.MelbeRaFrameActivity;
import com.melbera.photoeffects.MelbeRa.activities.MelbeRaPreviewActivity;
import com.melbera.photoeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhotoLabTest {

    @Test
    public void aThemeDownloadsThenFramesThePickedPhotoAndGoesToTheEditor() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            storeThemes("MelbeRa", "Blossom.zip", "Sunset.zip");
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
}
