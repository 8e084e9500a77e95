/*
 * Lets the user pick a gallery image, crop it with UCrop and fit the result to the screen in
 * AppConstants.currentBitmap. onCreate hosts ThemesFragment and stores this instance in the static
 * hostActivity, which openGallery needs, so openGallery must only be called after an instance
 * exists. The pick returns to onActivityResult with request code 1, which calls cropImage.
 * cropImage starts UCrop shaped by the static aspectMode, and its result comes back through
 * onActivityResult to handleCropResult or handleCropError. A successful crop continues to
 * MelbeRaFrameActivity only when navigateFlag is 1, and the screen finishes one second later
 * either way.
 */
package com.melbera.photoeffects.MelbeRa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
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
import unnamed.ThemesFragment;

public class MelbeRaPreviewActivity extends FragmentActivity
{
	/**
	 * Only the value 1 makes a finished crop continue to MelbeRaFrameActivity. Any other value
	 * just closes this screen.
	 */
	public static int navigateFlag = 0;
	/**
	 * Holds the last instance created. openGallery launches the picker from it, so that instance
	 * receives the result.
	 */
	public static FragmentActivity hostActivity;

	/**
	 * Read by cropImage to pick one of four crop setups. Values outside 1 to 4 start UCrop with no
	 * ratio or options set.
	 */
	public static int aspectMode;
	public String	tag="MelbeRaFrameActivity";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_activity_main2);
		AdConfig.showFallbackAd(this);
		AdConfig.showAdOnInterval(this);
		hostActivity = this;

		ThemesFragment fragment = new ThemesFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.Container, fragment);
		fragmentTransaction.commit();
	}

	public static void openGallery()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		hostActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// RESULT_OK and UCrop.RESULT_ERROR are tested separately, so an error goes to
		// handleCropError whatever the request code. A cancelled pick or crop does nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			// 1: gallery pick, 69: crop result
			if (requestCode == 1)
			{
				if (data.getData() != null)
				{
					cropImage(data.getData());
				}
				else
				{
					Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
				}
			}
			else if (requestCode == UCrop.REQUEST_CROP)
			{
				handleCropResult(data);
			}
		}
		if (resultCode == UCrop.RESULT_ERROR)
		{
			handleCropError(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public final void cropImage(Uri imageUri)
	{

		// store destination for cropped image
		String fileName = "SampleCropImage" + ".jpg";
		// Every crop writes the same file in the cache dir, so each new crop overwrites the last
		// one's output.
		final UCrop cropImage = UCrop.of(imageUri, Uri.fromFile(new File(MelbeRaPreviewActivity.this.getCacheDir(), fileName)));
		UCrop.Options builder = new UCrop.Options();
		switch (aspectMode)
		{
		// Only this case fixes the ratio on the UCrop request itself and keeps the Options made
		// above. Cases 2 to 4 build fresh Options.
		case 1: // square
			cropImage.withAspectRatio(1.0f, 1.0f);
			builder.setCompressionFormat(CompressFormat.JPEG);
			builder.setCompressionQuality(100);
			builder.setHideBottomControls(false);
			builder.setFreeStyleCropEnabled(false);
			cropImage.withOptions(builder);
			break;
		case 2: // portrait ratios
			builder = new UCrop.Options();
			builder.setCompressionFormat(CompressFormat.JPEG);
			builder.setCompressionQuality(100);
			builder.setHideBottomControls(false);
			builder.setFreeStyleCropEnabled(false);
			// The first argument is the index preselected among the listed ratios, so 2 starts on
			// 1:2 here and on 2:1 in the landscape case.
			builder.setAspectRatioOptions(2, new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("9:16", 9.0f, 16.0f),
					new AspectRatio("1:2", 1.0f, 2.0f), new AspectRatio("3:7", 3.0f, 7.0f), new AspectRatio("9:24", 9.0f, 24.0f));
			cropImage.withOptions(builder);
			break;
		case 3: // landscape ratios
			builder = new UCrop.Options();
			builder.setCompressionFormat(CompressFormat.JPEG);
			builder.setCompressionQuality(100);
			builder.setHideBottomControls(false);
			builder.setFreeStyleCropEnabled(false);
			builder.setAspectRatioOptions(2, new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("16:9", 16.0f, 9.0f),
					new AspectRatio("2:1", 2.0f, 1.0f), new AspectRatio("7:3", 7.0f, 3.0f), new AspectRatio("24:9", 24.0f, 9.0f));
			cropImage.withOptions(builder);
			break;
		case 4: // free style
			builder = new UCrop.Options();
			builder.setCompressionFormat(CompressFormat.JPEG);
			builder.setCompressionQuality(100);
			builder.setHideBottomControls(false);
			builder.setFreeStyleCropEnabled(true);
			cropImage.withOptions(builder);
			break;
		default:
			break;
		}
		// UCrop reports back to onActivityResult with UCrop.REQUEST_CROP on success or
		// UCrop.RESULT_ERROR on failure.
		cropImage.start(this);
	}

	@Override
	public void onBackPressed()
	{

		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.Container);

		// From ThemesFragment, back replaces this screen with MainActivity and a slide transition.
		// With any other fragment in Container it uses the default handling.
		if (currentFragment instanceof ThemesFragment)
		{
			finish();
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Starts cls from the given activity, then finishes this instance 1000 ms later through a
	 * Handler on the calling thread's looper.
	 */
	public void startActivityAndFinish(final Activity activity, Class<?> cls, String shrunkImagePath)
	{
		activity.startActivity(new Intent(activity, cls));
		new android.os.Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		}, 1000);
	}

	/**
	 * Handle crop error
	 */
	public final void handleCropError(Intent data)
	{

		Throwable error = UCrop.getError(data);
		// When no Throwable can be read from data, a generic message is shown instead.
		if (error != null)
		{
			Log.e(tag, "handleCropError: ", error);
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handle crop result
	 */
	public final void handleCropResult(Intent data)
	{

		Uri resultUri = UCrop.getOutput(data);
		if (resultUri != null)
		{
			try
			{
				// The crop is decoded at full size before any scaling.
				AppConstants.currentBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

				Display display = getWindowManager().getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();

				// Portrait images (taller than wide) take this branch; others, squares included,
				// take the else branch. Each step scales with integer division, and the last step
				// that fires decides the final size. Example on a 1080x1920 screen with a
				// 3000x4000 crop: height 4000>1920 gives 1440x1920, width 1440>1080 gives
				// 1080x1440, width 1080 is not below 1080, and height 1440<1920 gives 1440x1920.
				if (AppConstants.currentBitmap.getHeight() > AppConstants.currentBitmap.getWidth())
				{
					if (AppConstants.currentBitmap.getHeight() > screenHeight)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap,
								AppConstants.currentBitmap.getWidth() * screenHeight / AppConstants.currentBitmap.getHeight(), screenHeight);
					}
					if (AppConstants.currentBitmap.getWidth() > screenWidth)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, screenWidth,
								AppConstants.currentBitmap.getHeight() * screenWidth / AppConstants.currentBitmap.getWidth());
					}

					if (AppConstants.currentBitmap.getWidth() < screenWidth)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, screenWidth,
								AppConstants.currentBitmap.getHeight() * screenWidth / AppConstants.currentBitmap.getWidth());

					}
					if (AppConstants.currentBitmap.getHeight() < screenHeight)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap,
								AppConstants.currentBitmap.getWidth() * screenHeight / AppConstants.currentBitmap.getHeight(), screenHeight);

					}

				}
				else
				{

					// Example on a 1080x1920 screen with a 4000x3000 crop: width 4000>1080 gives
					// 1080x810, height 810 is not above 1920, width 1080 is not below 1080, and
					// height 810<1920 gives 2560x1920.
					if (AppConstants.currentBitmap.getWidth() > screenWidth)
					{

						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, screenWidth,
								AppConstants.currentBitmap.getHeight() * screenWidth / AppConstants.currentBitmap.getWidth());

					}
					if (AppConstants.currentBitmap.getHeight() > screenHeight)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap,
								AppConstants.currentBitmap.getWidth() * screenHeight / AppConstants.currentBitmap.getHeight(), screenHeight);

					}
					if (AppConstants.currentBitmap.getWidth() < screenWidth)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, screenWidth,
								AppConstants.currentBitmap.getHeight() * screenWidth / AppConstants.currentBitmap.getWidth());

					}
					if (AppConstants.currentBitmap.getHeight() < screenHeight)
					{
						AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap,
								AppConstants.currentBitmap.getWidth() * screenHeight / AppConstants.currentBitmap.getHeight(), screenHeight);

					}

				}
			}
			catch (Exception e2)
			{
				// A decode or scale failure returns before navigation and before the delayed
				// finish, so this screen stays open.
				e2.printStackTrace();
				Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
				return;
			}
			if (navigateFlag == 1)
			{
				// previewBitmap and currentBitmap now point to the same bitmap object.
				AppConstants.previewBitmap = AppConstants.currentBitmap;
				startActivityAndFinish(MelbeRaPreviewActivity.this, MelbeRaFrameActivity.class, "true");
			}

			// Finishes this screen 1 s later whatever navigateFlag is. When it is 1,
			// startActivityAndFinish has already scheduled a finish too.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					MelbeRaPreviewActivity.this.finish();

				}
			}, 1000);

		}
		else
		{
			Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
		}
	}

}
