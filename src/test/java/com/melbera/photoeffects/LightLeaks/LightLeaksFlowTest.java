package com.melbera.photoeffects.LightLeaks;

import static com.melbera.photoeffects.EffectFlows.brushFlow;
import static com.melbera.photoeffects.EffectFlows.storeThemes;

import android.os.Environment;

import com.melbera.photoeffects.LightLeaks.activity.LightLeakesFrameActivity;
import com.melbera.photoeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.LightMagicFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightLeaksFlowTest {

    @Test
    public void aDownloadedThemeIsComposedAroundTheBrushedPhotoAndHandedToTheEditor() throws Exception {
        storeThemes("LightLeaks", "Amber.zip", "Rainbow.zip");
        storeThemes("BokehPhotoFrames", "Sparkle.zip");
        // The class reads the storage folder once a process; the host gives each test its own.
        LightMagicFragment.storagePath = Environment.getExternalStorageDirectory().toString();

        brushFlow(R.id.menu_light, "MelbeRa/LightLeaks/Amber/m1.txt", LightLeakesFrameActivity.class,
                "Light Leaks Effect", 0x4E342E, 0xFF8F00);
    }
}
