/*
 * Hosts the bokeh editing screen. onCreate starts the ad calls, builds a ThemeConfig, adds a
 * MagicEffectFragment2 to R.id.Container and then empties BrushDrawView's static undo and redo
 * stacks so the fragment starts with no stroke history. While that fragment is showing, back goes
 * through an ExitDialog. Choosing Yes clears the stacks again, drops AppConstants.frameBitmap and
 * hands off to AdConfig.showAd toward MainActivity.
 */
package com.melbera.photoeffects.BokehEffect.activity;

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
import unnamed.MagicEffectFragment2;
import unnamed.ThemeConfig;

/**
 * Shows MagicEffectFragment2 in R.id.Container and, on entry, empties the undo and redo stacks of
 * BrushDrawView. AppConstants.frameBitmap (the brush mask from cropimage) is kept for the fragment.
 */
public class BokehFrameActivity extends FragmentActivity {
	public static int mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {



		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_activity_main2);

		AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);


		new ThemeConfig(this);
		// The fragment is added rather than replaced, and onBackPressed later finds it by this
		// same container id.
		MagicEffectFragment2 fragment = new MagicEffectFragment2();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.Container, fragment);
		transaction.commit();
		
		
		// The catch swallows any exception from clearing, so a failure here never stops the screen
		// from opening.
		try {
			// clear all undo- redo stack
			BrushDrawView.undoStack.clear();
			BrushDrawView.redoStack.clear();
		} catch (Exception e) {
		}
	}

	/** Override back press */
	@Override
	public void onBackPressed() {
		Fragment fr = getSupportFragmentManager().findFragmentById(
				R.id.Container);
		// Only the MagicEffectFragment2 case asks for confirmation; if the container holds another
		// fragment or none, the default back handling runs.
		if (fr instanceof MagicEffectFragment2) {
			
			final ExitDialog dialog = new ExitDialog(BokehFrameActivity.this);
	           
	           dialog.setCanceledOnTouchOutside(false);
	           dialog.setColorIndex(4);
	           dialog.setAnimated(true);
	           dialog.setTitle("Start Service");
	           dialog.setMessage("Sure you want to\nquit ?");
	           dialog.setMessageAndYesListener(
	                   "Yes",
	                   new ExitDialog.OnYesClickListener() {
	                       @Override
	                       public void onYesClick(ExitDialog dialog) {
	                           dialog.dismiss();
	                          
	       						System.gc();
	       						try {
	       							// clear all undo- redo stack
	       								BrushDrawView.undoStack.clear();
	       								BrushDrawView.redoStack.clear();
	       								// Clearing the shared mask bitmap means no later screen
	       								// picks up this one's brushed frame.
	       								AppConstants.frameBitmap = null;
	       						} catch (Exception e) {
	       						}
	       					 AdConfig.showAd(BokehFrameActivity.this, MainActivity.class, "true");
	                       }
	                   });
	           dialog.setMessageAndNoListener(
	                   "No",
	                   new ExitDialog.OnNoClickListener() {
	                       @Override
	                       public void onNoClick(ExitDialog dialog) {
	                           dialog.dismiss();
	                       }
	                   });
	           dialog.show();
			

		} else {
			super.onBackPressed();
		}
	}


}
