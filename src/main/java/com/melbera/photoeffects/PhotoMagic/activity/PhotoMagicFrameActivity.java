/*
 * Hosts the editing screen: onCreate places a PhotoMagicFragment into the Container view of
 * pip_activity_main2. The preview screen stores the cropped bitmap in AppConstants.frameBitmap and
 * then calls launch(), which passes the cropped image's URI as the intent data. While that
 * fragment is showing, the back key is intercepted and the user must confirm leaving through an
 * ExitDialog.
 */
package com.melbera.photoeffects.PhotoMagic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import unnamed.PhotoMagicFragment;

public class PhotoMagicFrameActivity extends FragmentActivity {
    /**
     * Static entry point used by the preview screen; the URI travels only in the intent's data
     * field.
     */
    public static void launch(Context context, Uri uri) {
        Intent i = new Intent(context, PhotoMagicFrameActivity.class);
        i.setData(uri);
        context.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Only the fragment currently in Container decides what back does; any other fragment
        // there falls through to the default handling.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.Container);
        if ((current instanceof PhotoMagicFragment)) {
            final ExitDialog dialog = new ExitDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setColorIndex(4);
            dialog.setAnimated(true);
            dialog.setTitle("Start Service");
            dialog.setMessage("Sure you want to\nquit ?");
            dialog.setMessageAndYesListener("Yes", new ExitDialog.OnYesClickListener() {
                @Override
                public void onYesClick(ExitDialog clickedDialog) {
                    clickedDialog.dismiss();
                    System.gc();
                    // Clears the static undo and redo history and the shared source bitmap, so the
                    // next editing session does not start with this session's strokes or image;
                    // any exception here is swallowed so the ad call below still runs.
                    try {
                        BrushDrawView.undoStack.clear();
                        BrushDrawView.redoStack.clear();
                        AppConstants.sourceBitmap = null;
                    } catch (Exception e) {
                    }
                    AdConfig.showAd(PhotoMagicFrameActivity.this, MainActivity.class, "true");
                }
            });
            dialog.setMessageAndNoListener("No", new ExitDialog.OnNoClickListener() {
                @Override
                public void onNoClick(ExitDialog clickedDialog) {
                    clickedDialog.dismiss();
                }
            });
            dialog.show();
            // Returning without calling super keeps the activity open; leaving happens only
            // through the Yes button.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pip_activity_main2);
        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);
        PhotoMagicFragment fragment = new PhotoMagicFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.Container, fragment);
        transaction.commit();
    }
}
