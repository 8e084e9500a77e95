/*
 * Hosts a MagicFrameFragment in R.id.MainContainer and routes back presses through that fragment's
 * static stickerMode. Callers open it with start(), which carries the chosen image as the intent's
 * data Uri. The sticker layouts and nextButtonImage are static fields of MagicFrameFragment, so
 * onBackPressed changes them directly. A low-memory signal drops back to MainActivity.
 */
package com.melbera.photoeffects.PhotoFrame.EffectModule.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import unnamed.AdConfig;
import unnamed.ExitDialog;
import unnamed.MagicFrameFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class MagicEffectFrameActivity extends FragmentActivity {
    /**
     * Set on every onCreate, so it refers to the most recently created copy of this activity.
     */
    public static FragmentActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.frame_magic_effect);
        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);
        instance = this;
        MagicFrameFragment fragment = new MagicFrameFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // R.id.MainContainer is also the id that onBackPressed looks up, so the two must stay in
        // step.
        transaction.add(R.id.MainContainer, fragment);
        transaction.commit();
    }

    /**
     * The Uri is packed with setData rather than as an extra, so the receiving side reads it from
     * the intent's data.
     */
    public static void start(Context context, Uri uri) {
        Intent starter = new Intent(context, MagicEffectFrameActivity.class);
        starter.setData(uri);
        context.startActivity(starter);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    @Override
    public void onBackPressed() {
        // Any fragment other than MagicFrameFragment in the container, or none at all, gets the
        // default back handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (fragment instanceof MagicFrameFragment) {
            switch (MagicFrameFragment.stickerMode) {
                case 1:
                    // Mode 1 shows one category's sticker data; back resets to mode 0, restores
                    // the ic_next icon and brings the category layout back.
                    MagicFrameFragment.stickerMode = 0;
                    MagicFrameFragment.nextButtonImage.setImageResource(R.drawable.ic_next);
                    MagicFrameFragment.hideThenShow(MagicFrameFragment.stickerCategoryDataLayout, MagicFrameFragment.stickerCategoryLayout);
                    break;
                // Mode 0 confirms before quitting. Yes goes back to MainActivity, as every other
                // editor does. Values other than 0 and 1 leave back ignored.
                case 0:
                    ExitDialog exitDialog = new ExitDialog(this);
                    // Outside touches do not dismiss the dialog, so the user must choose Yes or
                    // No.
                    exitDialog.setCanceledOnTouchOutside(false);
                    exitDialog.setColorIndex(4);
                    exitDialog.setAnimated(true);
                    exitDialog.setTitle("Start Service");
                    exitDialog.setMessage("Sure you want to\nquit ?");
                    exitDialog.setMessageAndYesListener("Yes", new ExitDialog.OnYesClickListener() {
                        @Override
                        public void onYesClick(ExitDialog exitDialog) {
                            exitDialog.dismiss();
                            // This is a GC hint before leaving. The activity reaches
                            // AdConfig.showAd as the qualified outer this, since a plain this here
                            // would be the listener.
                            System.gc();
                            AdConfig.showAd(MagicEffectFrameActivity.this, MainActivity.class, "true");
                        }
                    });
                    exitDialog.setMessageAndNoListener("No", new ExitDialog.OnNoClickListener() {
                        @Override
                        public void onNoClick(ExitDialog exitDialog) {
                            exitDialog.dismiss();
                        }
                    });
                    exitDialog.show();
                    break;
            }
        } else {
            super.onBackPressed();
        }
    }
}
