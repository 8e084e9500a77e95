/*
 * Shows a vertical list of photo-frame categories from AppConstants.photoFrames, then runs a
 * gallery-pick and UCrop flow before handing the crop to MagicEffectFrameActivity. onCreate stores
 * this instance in the static hostActivity, which openGallery uses. 500 ms later it runs
 * FrameLoadTask to show the progress layer, build the list and fade the layer out. A finished crop
 * is decoded into AppConstants.originalBitmap and editedBitmap, and MagicEffectFrameActivity is
 * started with the crop URI. One second later this screen, hostActivity and
 * CategoryWisePhotoFrameActivity.instance are finished. Back passes MainActivity.class to
 * AdConfig.showAd, while low memory starts MainActivity and finishes this screen.
 */
package com.melbera.photoeffects.PhotoFrame.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.CategoryAdapter;
import unnamed.MelbeRaDatabase;
import unnamed.ThemeConfig;

public class PhotoFrameActivity extends FragmentActivity {
	
	public static int frameMode;
	public static FragmentActivity hostActivity;
	public static int pendingFlag;
	
	/**
	 * Read by cropImage to choose among four crop setups. Values outside 1 to 4 start UCrop with
	 * no ratio or options.
	 */
	public static int aspectMode;

	
	/**
	 * Set in onCreate before FrameLoadTask is scheduled. The task shows it first and fades it out
	 * last.
	 */
	public FrameLayout progressLayer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_fragment_photo_frame1);
		AdConfig.showFallbackAd(this);
		AdConfig.showAdOnInterval(this);

		hostActivity = this;
 
		// Any exception during setup is printed and onCreate still returns normally. If the
		// failure comes before the postDelayed call, the list is never built.
		try {
			
			new MelbeRaDatabase(this);
			new ThemeConfig(this);
			progressLayer = (FrameLayout)findViewById(R.id.FL_Progress);
			
			// Category loading starts 500 ms after onCreate, through FrameLoadTask.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new FrameLoadTask().execute();
				}
			}, 500);

			
			// Banner Ad
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class FrameLoadTask extends AsyncTask<Object, Integer, String> {
		@Override
		public String doInBackground(Object... params) {
			// doInBackground only posts setupCategoryList to the UI thread and returns null at
			// once, so the list is built on the main thread, not in the background.
			runOnUiThread(new Runnable() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public void run() {
					runSetupCategories(PhotoFrameActivity.this);
					
				}
			});
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressLayer.setVisibility(FrameLayout.VISIBLE);
		}

		@Override
		public void onPostExecute(String s) {
			super.onPostExecute(s);
			hideProgress(PhotoFrameActivity.this, progressLayer);
		}
	}

		public final void setupCategoryList(){
		try{
			// If the id is missing, findViewById returns null and the resulting
			// NullPointerException lands in the catch, leaving no list.
			RecyclerView rv=(RecyclerView)findViewById(R.id.category_theme_recyclerView);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			rv.setLayoutManager(layoutManager);
			// setHasFixedSize tells RecyclerView that item changes do not alter its own size, so
			// it can skip re-laying out itself.
			rv.setHasFixedSize(true);
			CategoryAdapter adapter= new CategoryAdapter(this,AppConstants.photoFrames);
			rv.setAdapter(adapter);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
		
		
	public final void fadeOutAndHide(final View view) {
		final Animation fadeOut = AnimationUtils.loadAnimation(
				this, R.anim.progress_fly_out);
		view.startAnimation(fadeOut);

		// The listener is set right after startAnimation, before the first animated frame is
		// drawn, so onAnimationEnd still fires.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On end, the listener detaches itself, the animation is cleared and the view
				// becomes GONE, so it no longer takes space or touches.
				fadeOut.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}
		});
	}
		public static void hideProgress(PhotoFrameActivity activity, View progressLayer) {
			activity.fadeOutAndHide(progressLayer);
		}
		
		
		
	public static void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Relies on hostActivity from onCreate. The chooser result returns to that instance's
		// onActivityResult with request code 1.
		hostActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
	}
	
	

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so leaving this screen rests on AdConfig.showAd.
		System.gc();
		
		AdConfig.showAd(PhotoFrameActivity.this, MainActivity.class, "true");
	}
	
	public static void runSetupCategories(PhotoFrameActivity activity) {
		activity.setupCategoryList();
    }



@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

	// RESULT_OK and UCrop.RESULT_ERROR are checked separately, as in the preview screen, and
	// cancellations do nothing.
	if (resultCode == Activity.RESULT_OK) {
		// 1: gallery pick, 69: crop result
		if (requestCode == 1) {
			if (data.getData() != null) {
				cropImage(data.getData());
			} else {
				Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == UCrop.REQUEST_CROP) {
			handleCropResult(data);
		}
	}
	if (resultCode == UCrop.RESULT_ERROR) {
		handleCropError(data);
	}
	super.onActivityResult(requestCode, resultCode, data);
}
	
	/**
	 * Start crop image activity for the given image.
	 */
	public final void cropImage(Uri imageUri) {

		// store destination for cropped image
		String	fileName="SampleCropImage"+".jpg";
		// Uses the same cache file name as MelbeRaPreviewActivity, so a crop from either screen
		// overwrites the other's output.
		final UCrop cropImage = UCrop.of(imageUri, Uri.fromFile(new File(PhotoFrameActivity.this.getCacheDir(), fileName)));
		UCrop.Options builder=new UCrop.Options();
		switch (aspectMode) {
			case 1: // square
				cropImage.withAspectRatio(1.0f,1.0f);
				builder.setCompressionFormat(CompressFormat.JPEG);
				builder.setCompressionQuality(100);
				builder.setHideBottomControls(false);
				builder.setFreeStyleCropEnabled(false);
				cropImage.withOptions(builder);
				break;
			case 2: // portrait ratios
				builder=new UCrop.Options();
				builder.setCompressionFormat(CompressFormat.JPEG);
				builder.setCompressionQuality(100);
				builder.setHideBottomControls(false);
				builder.setFreeStyleCropEnabled(false);
				// Index 2 preselects the third listed ratio: 1:2 here and 2:1 in the landscape
				// case.
				builder.setAspectRatioOptions(2,
						new AspectRatio("3:4", 3.0f, 4.0f),
						new AspectRatio("9:16", 9.0f, 16.0f),
						new AspectRatio("1:2", 1.0f, 2.0f),
						new AspectRatio("3:7", 3.0f, 7.0f),
						new AspectRatio("9:24", 9.0f, 24.0f));
				cropImage.withOptions(builder);
				break;
			case 3: // landscape ratios
				builder=new UCrop.Options();
				builder.setCompressionFormat(CompressFormat.JPEG);
				builder.setCompressionQuality(100);
				builder.setHideBottomControls(false);
				builder.setFreeStyleCropEnabled(false);
				builder.setAspectRatioOptions(2,
						new AspectRatio("4:3", 4.0f, 3.0f),
						new AspectRatio("16:9", 16.0f, 9.0f),
						new AspectRatio("2:1", 2.0f, 1.0f),
						new AspectRatio("7:3", 7.0f, 3.0f),
						new AspectRatio("24:9", 24.0f, 9.0f));
				cropImage.withOptions(builder);
				break;
			case 4: // free style
				builder=new UCrop.Options();
				builder.setCompressionFormat(CompressFormat.JPEG);
				builder.setCompressionQuality(100);
				builder.setHideBottomControls(false);
				builder.setFreeStyleCropEnabled(true);
				cropImage.withOptions(builder);
				break;
			default:
				break;
		}
		cropImage.start(this);
	}

	/**
	 * Handle crop error
	 */
	public final void handleCropError(Intent data) {

		Throwable error= UCrop.getError(data);
		if (error != null) {
			Log.e("TAG", "handleCropError: ", error);
			Toast.makeText(
					this,
					error.getMessage(),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handle crop result
	 */
	public final void handleCropResult(Intent data) {

		Uri resultUri = UCrop.getOutput(data);
		if (resultUri != null)
		{

			try {
				// Decodes the image twice, so the original bitmap and the edited bitmap are
				// separate objects. On IOException both keep their old values, and the next screen
				// is still launched.
				AppConstants.originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
				AppConstants.editedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
			} catch (IOException e) {
				e.printStackTrace();
			}


			MagicEffectFrameActivity.start(PhotoFrameActivity.this, resultUri);


			// Each of the first two finishes sits in its own try, so a null or failing instance
			// does not stop the rest. hostActivity is the latest PhotoFrameActivity, which may be
			// this one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						CategoryWisePhotoFrameActivity.instance.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						hostActivity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					PhotoFrameActivity.this.finish();

				}
			}, 1000);


		} else {
			Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// On a low-memory callback, this screen swaps to MainActivity with the right-in, left-out
		// slide. The shared bitmaps in AppConstants are left as they are.
		System.gc();
		Intent i = new Intent(PhotoFrameActivity.this,
				MainActivity.class);
		startActivity(i);
		finish();
		PhotoFrameActivity.this
				.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);

	}
}
