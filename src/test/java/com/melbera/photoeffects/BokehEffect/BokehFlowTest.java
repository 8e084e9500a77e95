package com.melbera.photoeffects.BokehEffect;

import static com.melbera.photoeffects.EffectFlows.brushFlow;
import static com.melbera.photoeffects.EffectFlows.storeThemes;

import android.os.Environment;

import com.melbera.photoeffects.BokehEffect.activity.BokehFrameActivity;
import com.melbera.photoeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.MagicEffectFragment2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BokehFlowTest {

    @Test
    public void aDownloadedThemeIsComposedAroundTheBrushedPhotoAndHandedToTheEditor() throws Exception {
        storeThemes("BokehPhotoFrames", "Sparkle.zip", "Hearts.zip");
        storeThemes("LightLeaks", "Amber.zip");
        // The class reads the storage folder once a process; the host gives each test its own.
        MagicEffectFragment2.storageDir = Environment.getExternalStorageDirectory().toString();

        brushFlow(R.id.menu_bokeh, "MelbeRa/BokehPhotoFrames/Sparkle/m1.txt", BokehFrameActivity.class,
                "Bokeh Photo Effect", 0x3949AB, 0xFFC107);
    }
}
