/*
 * Hosts a LightMagicFragment in R.id.Container and resets the shared brush history and selected
 * effect so each editing session starts fresh. Pressing back while that fragment is shown opens a
 * confirmation dialog instead of leaving. Choosing yes clears the same shared state and passes
 * control to AdConfig.showAd with MainActivity as the target, while no just closes the dialog. Any
 * other fragment, or none, gets the default back behaviour.
 */
package com.melbera.photoeffects.LightLeaks.activity;

import android.os.Bundle;

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.BrushDrawView;
import unnamed.ExitDialog;
import unnamed.LightMagicFragment;
import unnamed.ThemeConfig;

public class LightLeakesFrameActivity extends FragmentActivity
{

    public static int frameIndex = 0;


    @Override
    public void onBackPressed() {
        // The fragment in the container decides the path; findFragmentById returns null when
        // nothing is attached, which fails the instanceof test and falls to the default handling.
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.Container);
        if (screen instanceof LightMagicFragment) {


            final ExitDialog exitDialog = new ExitDialog(LightLeakesFrameActivity.this);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setColorIndex(4);
            exitDialog.setAnimated(true);
            exitDialog.setTitle("Start Service");
            exitDialog.setMessage("Sure you want to\nquit ?");
            exitDialog.setMessageAndYesListener("Yes", new ExitDialog.OnYesClickListener() {
                @Override
                public void onYesClick(ExitDialog exitNow) {
                    exitNow.dismiss();
                    System.gc();
                    // The undo and redo stacks and selectedEffect are static, so without this
                    // reset the next editor screen would inherit this session's history; any
                    // exception is swallowed so the hand-off below still runs.
                    try {
                        BrushDrawView.undoStack.clear();
                        BrushDrawView.redoStack.clear();
                        AppConstants.selectedEffect = null;
                    }catch (Exception e){}
                    AdConfig.showAd(LightLeakesFrameActivity.this, MainActivity.class, "true");

                }
            });
            exitDialog.setMessageAndNoListener("No", new ExitDialog.OnNoClickListener() {
                @Override
                public void onNoClick(ExitDialog exit) {
                    exit.dismiss();
                }
            });
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pip_activity_main2);

        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);

        new ThemeConfig(this);

        LightMagicFragment magicFragment = new LightMagicFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.Container, magicFragment);
        transaction.commit();

        // Same reset as on exit, so a new session begins with empty history and no effect chosen.
        try {
            BrushDrawView.undoStack.clear();
            BrushDrawView.redoStack.clear();
            AppConstants.selectedEffect = null;
        }catch (Exception e){}
    }
}
