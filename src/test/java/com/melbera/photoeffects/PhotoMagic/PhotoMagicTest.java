package com.melbera.photoeffects.PhotoMagic;

import static com.melbera.photoeffects.MelbeRa.PhotoLabTest.PHOTO;
import static com.melbera.photoeffects.EffectFlows.colour;
import static com.melbera.photoeffects.EffectFlows.near;
import static com.melbera.photoeffects.EffectFlows.photo;
import static com.melbera.photoeffects.EffectFlows.pickAndCrop;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicFrameActivity;
import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicPreviewActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhotoMagicTest {
    ContentServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aThemeDownloadsThenFramesThePickedPhotoAndGoesToTheEditor() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        storeThemes("MagicEffects", "Glow.zip", "Mist.zip");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_magic).performClick();
        Activity preview = Host.followStart(main, 5_000);

        assertTrue(preview instanceof PhotoMagicPreviewActivity);
        RecyclerView grid = preview.findViewById(R.id.mainPip);
        assertTrue(Host.pumpUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2, 5_000));
        ImageView glow = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage);
        assertTrue(Host.pumpUntil(() -> colour(glow) == 0x7E57C2, 10_000));

        glow.performClick();
        View icon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon);
        assertTrue(Host.pumpUntil(() -> icon.getVisibility() == View.GONE, 10_000));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        pickAndCrop(preview, photo(PHOTO));
        Activity frame = Host.followStart(preview, 5_000);

        assertTrue(frame instanceof PhotoMagicFrameActivity);
        ViewGroup layers = frame.findViewById(R.id.RL_MagicEffect);
        assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1, 10_000));
        assertTrue(Host.pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5_000));
        frame.findViewById(R.id.imgButtonImage).performClick();
        Activity editor = Host.followStart(frame, 5_000);

        assertTrue(editor instanceof PhotoFilterActivity);
        Bitmap result = AppConstants.finalImage;
        int width = result.getWidth(), height = result.getHeight();
        assertTrue(height > width);
        // The theme's frame ring at the edge, its background between the ring and the mask's circle, the photo inside.
        assertTrue(near(0x4527A0, result.getPixel(1, height / 2)));
        assertTrue(near(0xD1C4E9, result.getPixel(width / 10, height / 10)));
        assertTrue(near(PHOTO, result.getPixel(width / 2, height / 2)));
    }
}
