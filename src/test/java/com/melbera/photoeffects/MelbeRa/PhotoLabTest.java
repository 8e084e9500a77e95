package com.melbera.photoeffects.MelbeRa;

import static com.melbera.photoeffects.EffectFlows.colour;
import static com.melbera.photoeffects.EffectFlows.near;
import static com.melbera.photoeffects.EffectFlows.photo;
import static com.melbera.photoeffects.EffectFlows.pickAndCrop;
import static com.melbera.photoeffects.EffectFlows.storeThemes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.MelbeRa.activities.MelbeRaFrameActivity;
import com.melbera.photoeffects.MelbeRa.activities.MelbeRaPreviewActivity;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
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
public class PhotoLabTest {
    public static final int PHOTO = 0x2E7D32;
    ContentServer server;

    @After
    public void tearDown() {
        server.stop();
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
        pickAndCrop(preview, photo(PHOTO));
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
