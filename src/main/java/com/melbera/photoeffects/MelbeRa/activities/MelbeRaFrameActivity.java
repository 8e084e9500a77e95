/*
 * Shows a ThemeFragment in the Container view and guards back navigation from it with a yes/no
 * dialog. Yes clears the shared BrushDrawView undo and redo stacks and AppConstants.cachedBitmap,
 * then calls AdConfig.showAd with MainActivity.class. No only dismisses the dialog.
 */
package com.melbera.photoeffects.MelbeRa.activities;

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
import unnamed.ThemeFragment;

public class MelbeRaFrameActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_activity_main2);

		AdConfig.showFallbackAd(this);
		AdConfig.showAdOnInterval(this);

		ThemeFragment fragment = new ThemeFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.Container, fragment);
		fragmentTransaction.commit();

	}

	@Override
	public void onBackPressed() {

		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.Container);
		// The dialog appears only while ThemeFragment is the fragment in Container. Any other
		// fragment there gets the default back handling.
		if (currentFragment instanceof ThemeFragment) {

			final ExitDialog dialog = new ExitDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setColorIndex(4);
			dialog.setAnimated(true);
			dialog.setTitle("Start Service");
			dialog.setMessage("Sure you want to\nquit ?");

			dialog.setMessageAndYesListener("Yes",
					new ExitDialog.OnYesClickListener() {
						@Override
						public void onYesClick(ExitDialog exitDialog) {
							exitDialog.dismiss();
							System.gc();
							// Any exception while clearing the shared state is swallowed, so the
							// AdConfig.showAd call below still runs.
							try{
								BrushDrawView.redoStack.clear();
								BrushDrawView.undoStack.clear();

								AppConstants.cachedBitmap=null;
							}
							catch (Exception e1){
								// ignored
							}

							AdConfig.showAd(MelbeRaFrameActivity.this, MainActivity.class, "true");
						}
					});

			dialog.setMessageAndNoListener("No",
					new ExitDialog.OnNoClickListener() {

						@Override
						public void onNoClick(ExitDialog exitDialog) {
							 // Dismissing alone leaves this screen and its fragment as they were.
							 exitDialog.dismiss();
						}
					});

			dialog.show();

		} else {
			super.onBackPressed();
		}

	}

}
