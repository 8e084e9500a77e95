/*
 * Hosts a MagicEffectFragment in R.id.MainContainer and decides what back and low-memory events
 * do. While that fragment is shown, back either asks for confirmation before handing off to
 * AdConfig.showAd with MainActivity, or does nothing when MagicEffectFragment.extraCounter equals
 * 1; other screens use the default back handling. A low-memory callback leaves the editor for
 * MainActivity.
 */
package com.melbera.photoeffects.MagicEffect.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import unnamed.AdConfig;
import unnamed.ExitDialog;
import unnamed.MagicEffectFragment;

public class MagicEffectFrameActivity extends FragmentActivity
{
    @Override
    public void onBackPressed() {
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (screen instanceof MagicEffectFragment) {
            // At exactly 1 the press is consumed silently, with no dialog and no navigation; the
            // counter belongs to MagicEffectFragment.
            if (MagicEffectFragment.extraCounter != 1) {

                final ExitDialog exitDialog = new ExitDialog(MagicEffectFrameActivity.this);
                exitDialog.setCanceledOnTouchOutside(false);
                exitDialog.setColorIndex(4);
                exitDialog.setAnimated(true);
                exitDialog.setTitle("Start Service");
                exitDialog.setMessage("Sure you want to\nquit ?");
                exitDialog.setMessageAndYesListener("Yes", new ExitDialog.OnYesClickListener() {
                    @Override
                    public void onYesClick(ExitDialog exitNow) {
                        exitNow.dismiss();
                        // No shared brush history is reset on this path; only a collection is
                        // requested before the hand-off.
                        System.gc();
                        AdConfig.showAd(MagicEffectFrameActivity.this, MainActivity.class, "true");
                    }
                });
                exitDialog.setMessageAndNoListener("No", new ExitDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick(ExitDialog exit) {
                        exit.dismiss();
                    }
                });
                exitDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_main);

        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);

        MagicEffectFragment magicFragment = new MagicEffectFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.MainContainer, magicFragment);
        transaction.commit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The editor is abandoned rather than trimmed: MainActivity is started, this activity
        // finished, and the slide transition applied after finish so it animates the switch.
        System.gc();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
