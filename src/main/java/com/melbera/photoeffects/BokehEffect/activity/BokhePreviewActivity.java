/*
 * Picks an image, crops it with UCrop and fits the result to the screen before handing it on.
 * pickImage is static and launches the chooser through the static instance set in onCreate, so an
 * instance must exist first. onActivityResult routes request 1 to startCrop and UCrop.REQUEST_CROP
 * to handleCropResult. startCrop chooses aspect-ratio options from the static mode, and
 * handleCropResult scales the crop into AppConstants.currentBitmap and a half-size
 * AppConstants.previewBitmap. When returnmode is 1, it also passes the image to cropimage as
 * AppConstants.cropBitmap.
 */
package com.melbera.photoeffects.BokehEffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import java.io.File;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.ThemeConfig;
import unnamed.ThemeFrameFragment;

/**
 * <p>
 * Activity which picks an image, sends it to cropping and handles the
 * activity results.
 * </p>
 */

public class BokhePreviewActivity extends FragmentActivity {

	public String TAG = "BokehFrameActivity";
	/**
	 * Assigned in onCreate; the static pickImage depends on it to call startActivityForResult.
	 */
	public static FragmentActivity instance;
	/**
	 * mode picks the crop preset in startCrop (1 to 4; any other value adds no options), and
	 * returnmode 1 sends the crop on to cropimage; neither is assigned in this class.
	 */
	public static int mode, returnmode;
	public ThemeConfig themeConfig;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_activity_main2);


		AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);

		instance = BokhePreviewActivity.this;
		themeConfig = new ThemeConfig(this);
		themeConfig.getCategory();


		ThemeFrameFragment fragment = new ThemeFrameFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.Container, fragment);
		transaction.commit();
	}

	/** Override back press */
	@Override
	public void onBackPressed() {
		Fragment fr = getSupportFragmentManager().findFragmentById(
				R.id.Container);
		if (fr instanceof ThemeFrameFragment) {
			AdConfig.showAd(BokhePreviewActivity.this, MainActivity.class, "true");
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Request code 1 is what onActivityResult matches to start cropping the chosen Uri;
	 * CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream.
	 */
	public static void pickImage() {
		Intent photoPickerIntent = new Intent();
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction("android.intent.action.GET_CONTENT");

		photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);

		instance.startActivityForResult(
				Intent.createChooser(photoPickerIntent, "Select Picture"), 1);
	}

	/**
	 * Stretches the source to exactly wantedWidth by wantedHeight by drawing it under a scale
	 * matrix with bitmap filtering, so the aspect ratio is not preserved; a 1080x1920 bitmap
	 * scaled to 540x960 gets a scale of 0.5 on both axes.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
			int wantedHeight) {
		Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix m = new Matrix();
		m.setScale((float) wantedWidth / bitmap.getWidth(),
				(float) wantedHeight / bitmap.getHeight());
		canvas.setMatrix(m);
		canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/**
	 * Starts nextActivity at once and finishes this activity one second later through a Handler on
	 * the calling thread's looper.
	 */
	public void launchAndFinish(Activity currentActivity, Class nextActivity,
			String Head) {
		Intent mainIntent = new Intent(currentActivity, nextActivity);
		currentActivity.startActivity(mainIntent);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);

	}

	/**
	 * Starts cropping the given image; {@link #mode} selects the crop options.
	 * 
	 * @param uri
	 *            Uri of input image
	 */


	public final void startCrop(Uri uri) {
		// Every crop writes to the same cache file, SampleCropImage.jpg, overwriting the previous
		// result.
		String destinationFileName = "SampleCropImage";
		destinationFileName += ".jpg";

		UCrop cropImage = UCrop.of(uri,
				Uri.fromFile(new File(getCacheDir(), destinationFileName)));
		UCrop.Options options = new UCrop.Options();
		// Case 1 locks a square crop; case 2 offers a single 3:4 preset; case 3 offers five
		// landscape presets with index 2 (2:1) preselected; case 4 allows free-style cropping; any
		// other mode starts UCrop with its defaults.
		switch (mode) {
		case 1:
			cropImage.withAspectRatio(1f,1f);


			options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			options.setCompressionQuality(100);

			options.setHideBottomControls(false);
			options.setFreeStyleCropEnabled(false);
			cropImage.withOptions(options);
			break;
		case 2:
			options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			options.setCompressionQuality(100);

			options.setHideBottomControls(false);
			options.setFreeStyleCropEnabled(false);

			options.setAspectRatioOptions(0, new AspectRatio("3:4", 3f, 4f));
			cropImage.withOptions(options);
			break;
		case 3:
			options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			options.setCompressionQuality(100);

			options.setHideBottomControls(false);
			options.setFreeStyleCropEnabled(false);
			options.setAspectRatioOptions(2, new AspectRatio("4:3", 4f, 3f),
					new AspectRatio("16:9", 16f, 9f),
					new AspectRatio("2:1", 2f, 1f),
					new AspectRatio("7:3", 7f, 3f),
					new AspectRatio("24:9", 24f, 9f));
			cropImage.withOptions(options);
			break;
		case 4:
			// A fresh Options object replaces the one created above, which had no settings yet.
			options = new UCrop.Options();
			options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			options.setCompressionQuality(100);

			options.setHideBottomControls(false);
			options.setFreeStyleCropEnabled(true);
			cropImage.withOptions(options);
			break;

		default:
			break;
		}

		cropImage.start(BokhePreviewActivity.this);
	}


	/**
	 * Loads UCrop's output Uri into AppConstants.currentBitmap, then runs up to four
	 * aspect-preserving scale passes chosen by orientation, each computed with integer arithmetic
	 * from the screen size.
	 */
	public final void handleCropResult(Intent result) {
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {
			try {
				AppConstants.currentBitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), resultUri);

				// Getting current screen resolution :
				Display d = getWindowManager().getDefaultDisplay();
				int screenWidth = d.getWidth(); // getting screen width;
				int screenHeight = d.getHeight(); // getting screen height;

				int toallwidth;

				// Portrait branch, e.g. a 2000x3000 image on a 1080x1920 screen: too tall gives
				// 1280x1920, too wide gives 1080x1620, then too short gives 1280x1920, so the
				// result ends at full screen height.
				if (AppConstants.currentBitmap.getHeight() > AppConstants.currentBitmap
						.getWidth()) {
					if (AppConstants.currentBitmap.getHeight() > screenHeight) {
						toallwidth = (AppConstants.currentBitmap.getWidth() * screenHeight)
								/ AppConstants.currentBitmap.getHeight();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										toallwidth, screenHeight);
					}
					if (AppConstants.currentBitmap.getWidth() > screenWidth) {
						int toalheight = (AppConstants.currentBitmap
								.getHeight() * screenWidth)
								/ AppConstants.currentBitmap.getWidth();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										screenWidth, toalheight);
					}
					if (AppConstants.currentBitmap.getWidth() < screenWidth) {
						int toalheight = (AppConstants.currentBitmap
								.getHeight() * screenWidth)
								/ AppConstants.currentBitmap.getWidth();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										screenWidth, toalheight);
					}
					if (AppConstants.currentBitmap.getHeight() < screenHeight) {
						toallwidth = (AppConstants.currentBitmap.getWidth() * screenHeight)
								/ AppConstants.currentBitmap.getHeight();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										toallwidth, screenHeight);
					}

				} else {
					// Landscape and square branch, e.g. 3000x2000 on 1080x1920: too wide gives
					// 1080x720, then too short gives 2880x1920, so the last pass again forces the
					// height to the screen height.
					if (AppConstants.currentBitmap.getWidth() > screenWidth) {
						int toalheight = (AppConstants.currentBitmap
								.getHeight() * screenWidth)
								/ AppConstants.currentBitmap.getWidth();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										screenWidth, toalheight);

					}
					if (AppConstants.currentBitmap.getHeight() > screenHeight) {
						toallwidth = (AppConstants.currentBitmap.getWidth() * screenHeight)
								/ AppConstants.currentBitmap.getHeight();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										toallwidth, screenHeight);
					}
					if (AppConstants.currentBitmap.getWidth() < screenWidth) {
						int toalheight = (AppConstants.currentBitmap
								.getHeight() * screenWidth)
								/ AppConstants.currentBitmap.getWidth();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										screenWidth, toalheight);
					}
					if (AppConstants.currentBitmap.getHeight() < screenHeight) {
						toallwidth = (AppConstants.currentBitmap.getWidth() * screenHeight)
								/ AppConstants.currentBitmap.getHeight();
						AppConstants.currentBitmap = AppConstants
								.scaleBitmap(AppConstants.currentBitmap,
										toallwidth, screenHeight);
					}
				}
				
				// The preview is half the final size on each axis by integer division; 1280x1920
				// gives 640x960.
				AppConstants.previewBitmap = scaleBitmap(
						AppConstants.currentBitmap, AppConstants.currentBitmap.getWidth() * 50 / 100, AppConstants.currentBitmap.getHeight() * 50 / 100);
				

			} catch (Exception e) {
				// Any failure while loading or scaling shows a toast and returns before the
				// delayed finish below is scheduled, so the activity stays open.
				e.printStackTrace();
				Toast.makeText(this, "Cannot retrieve cropped image",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Whatever returnmode is, the handler below finishes this activity one second later.
			if (returnmode == 1) {
				AppConstants.cropBitmap = AppConstants.currentBitmap;
				launchAndFinish(BokhePreviewActivity.this, cropimage.class, "true");
			}
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);

		} else {
			Toast.makeText(this, "Cannot retrieve cropped image",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * UCrop attaches a Throwable to the error result; its message is shown when present, otherwise
	 * a generic one.
	 */
	public final void handleCropError(Intent result) {
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Log.e(TAG, "handleCropError: ", cropError);
			Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only RESULT_OK results are routed by request code; UCrop.RESULT_ERROR from any request goes
	 * to handleCropError, and other result codes just reach the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// An OK result whose intent has no data Uri shows a toast instead of cropping.
				if (data.getData() != null) {
					startCrop(data.getData());
				} else
					Toast.makeText(this, "Cannot Retrieve Selected Image",
							Toast.LENGTH_SHORT).show();
			} else if (requestCode == UCrop.REQUEST_CROP) {
				handleCropResult(data);
			}
		}
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
