/*
 * Shows an image-category screen and runs a pick, crop and resize flow whose output feeds the
 * magic-effect editor. onCreate loads category names from MelbeRaDatabase and builds one
 * CategoryFragment page per name in a ViewPager tied to a SmartTabLayout. It also stores itself in
 * the static currentActivity, which pickImage needs, so onCreate must run first. A picked image
 * comes back to onActivityResult with request code 1 and goes to startCrop, which applies UCrop
 * options chosen by the static cropMode. The crop result goes to handleCropResult, which fills the
 * shared AppConstants bitmaps and, when pickMode is 1, opens MagicEffectFrameActivity and closes
 * this screen.
 */
package com.melbera.photoeffects.magic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melbera.photoeffects.MagicEffect.activity.MagicEffectFrameActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.CategoryFragment;
import unnamed.MelbeRaDatabase;

public class MagicEffectPreviewFragment extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Replaced by a new empty list on every onCreate; being static, it is shared by all instances.
	 */
	public static  ArrayList<Integer> tabIndexes;
	public MelbeRaDatabase database;
	public ArrayList<String> categoryNames;
	public ImageView imageButton;
	public ImageView resetButton;
	/**
	 * Read only in handleCropResult; only value 1 leads on to the frame editor.
	 */
	public static int pickMode;
	/**
	 * Read in startCrop: 1 gives a square crop, 2 gives 3:4, 3 offers several wide ratios, 4
	 * allows free-style cropping, and any other value starts the crop with UCrop defaults.
	 */
	public static int cropMode;
	public String logTag = "MainActivity";
	/**
	 * Set in onCreate; pickImage launches from it, so the result arrives at that activity's
	 * onActivityResult.
	 */
	public static FragmentActivity currentActivity;

	public static void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Request code 1 must match the check in onActivityResult that routes the picked image to
		// startCrop.
		currentActivity.startActivityForResult(
				Intent.createChooser(intent, "Select Picture"), 1);
	}

	/**
	 * The add argument is not read here.
	 */
	public void openAndFinish(final Activity activity, Class activityName,
			String add) {

		Intent intent = new Intent(activity, activityName);
		activity.startActivity(intent);
		// After 1000 ms both the static activity and this one are finished, so the target screen
		// is started before they close.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A failure while finishing the static activity is caught and printed so that this
				// activity is still finished.
				try {
					MagicEffectPreviewFragment.currentActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				MagicEffectPreviewFragment.this.finish();

			}
		}, 1000);
	}

	public final void startCrop(Uri imageUri) {
		// The name is fixed, so each crop writes over the previous file in the cache directory.
		String destinationFileName = "SampleCropImage";

		destinationFileName += ".jpg";

		UCrop cropImage = UCrop.of(
				imageUri, Uri.fromFile(new File(getCacheDir(),
						destinationFileName)));
		UCrop.Options cropImageBuilder = new UCrop.Options();

		switch (cropMode) {
		case 1:
			cropImage.withAspectRatio(1.0F, 1.0F);
			cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			cropImageBuilder.setCompressionQuality(100);
			cropImageBuilder.setHideBottomControls(false);
			cropImageBuilder.setFreeStyleCropEnabled(false);

			cropImage.withOptions(cropImageBuilder);

			break;
		case 2:

			cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			cropImageBuilder.setCompressionQuality(100);
			cropImageBuilder.setHideBottomControls(false);
			cropImageBuilder.setFreeStyleCropEnabled(false);

			// The first argument picks the default entry, so index 0 selects 3:4, the only choice.
			cropImageBuilder.setAspectRatioOptions(0, new AspectRatio("3:4", 3,
					4));

			cropImage.withOptions(cropImageBuilder);

			break;
		case 3:

			cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			cropImageBuilder.setCompressionQuality(100);
			cropImageBuilder.setHideBottomControls(false);
			cropImageBuilder.setFreeStyleCropEnabled(false);

			// Index 2 makes the third entry, 2:1, the initial ratio.
			cropImageBuilder.setAspectRatioOptions(2,
					new AspectRatio("4:3", 4, 3),
					new AspectRatio("16:9", 16, 9),
					new AspectRatio("2:1", 2, 1),
					new AspectRatio("7:3", 7, 3),
					new AspectRatio("24:9", 24, 9));

			cropImage.withOptions(cropImageBuilder);

			break;
		case 4:

			cropImageBuilder = new UCrop.Options();
			cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
			cropImageBuilder.setCompressionQuality(100);
			cropImageBuilder.setHideBottomControls(false);
			cropImageBuilder.setFreeStyleCropEnabled(true);

			cropImage.withOptions(cropImageBuilder);

			break;

		// No options are attached, so UCrop uses its own defaults.
		default:

			break;
		}

		cropImage.start(this);
	}

	public final void handleCropError(Intent result) {
		Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Log.e(logTag, "handleCropError: ", cropError);
			Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG)
					.show();
		} else {

			// Reached when the result carries no error object.
			Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
		}
	}

	public final void handleCropResult(Intent result) {

		Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {

			try {
				// The thumbnail is scaled from the full decoded crop, before any fitting to the
				// screen. With integer division, an image under 10 pixels wide or high gives a
				// size of 0, which createScaledBitmap rejects; the catch below handles that.
				AppConstants.selectedBitmap = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), resultUri);
				// Small copy at 10% of the original size
				AppConstants.thumbnailBitmap = Bitmap.createScaledBitmap(AppConstants.selectedBitmap,
						(AppConstants.selectedBitmap.getWidth() * 10) / 100,
						(AppConstants.selectedBitmap.getHeight() * 10) / 100, false);

				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				// Shrink the image to fit the screen, keeping its aspect ratio
				if (AppConstants.selectedBitmap.getHeight() > AppConstants.selectedBitmap.getWidth()) {

					// For a portrait image, height is fitted first. Example on a 1080x1920 screen:
					// 1500x3000 becomes 960x1920 (1500*1920/3000), and the width check then
					// passes.
					if (AppConstants.selectedBitmap.getHeight() > height) {
						AppConstants.selectedBitmap = Bitmap.createScaledBitmap(
								AppConstants.selectedBitmap, (AppConstants.selectedBitmap.getWidth()
										* height) / AppConstants.selectedBitmap.getHeight(),
								height, false);
					}

					// This catches images that are still too wide after the height fit. Example:
					// 1900x2000 becomes 1824x1920, then 1080x1136 (1920*1080/1824).
					if (AppConstants.selectedBitmap.getWidth() > width) {
						AppConstants.selectedBitmap = Bitmap.createScaledBitmap(
								AppConstants.selectedBitmap, width,
								(AppConstants.selectedBitmap.getHeight() * width)
										/ AppConstants.selectedBitmap.getWidth(), false);
					}
				} else {

					// Landscape and square images fit the width first. Example: 3000x1500 becomes
					// 1080x540 (1500*1080/3000).
					if (AppConstants.selectedBitmap.getWidth() > width) {
						AppConstants.selectedBitmap = Bitmap.createScaledBitmap(
								AppConstants.selectedBitmap, width,
								(AppConstants.selectedBitmap.getHeight() * width)
										/ AppConstants.selectedBitmap.getWidth(), false);
					}

					if (AppConstants.selectedBitmap.getHeight() > height) {

						AppConstants.selectedBitmap = Bitmap.createScaledBitmap(
								AppConstants.selectedBitmap, (AppConstants.selectedBitmap.getWidth()
										* height) / AppConstants.selectedBitmap.getHeight(),
								height, false);
					}
				}
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				Toast.makeText(this, "Cannot retrieve cropped image",
						Toast.LENGTH_SHORT).show();
				// Returning here skips the pickMode step, so no next screen opens after a failed
				// decode or scale.
				return;
			}

			switch (pickMode) {

			case 1:

				// Both fields now refer to the same bitmap object.
				AppConstants.editedBitmap = AppConstants.selectedBitmap;

				openAndFinish(this, MagicEffectFrameActivity.class, "true");

				break;

			}
		} else {
			Toast.makeText(this, "Cannot retrieve cropped image",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (data.getData() != null)
					startCrop(data.getData());
				else
					Toast.makeText(this, "Cannot Retrieve Selected Image",
							Toast.LENGTH_SHORT).show();
			} else if (requestCode == UCrop.REQUEST_CROP)
				handleCropResult(data);
		}
		// UCrop.RESULT_ERROR is not RESULT_OK, so it is checked separately, whatever the request
		// code.
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data);
		}

		// The superclass is called for every result, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so going back is left to AdConfig.showAd with
		// MainActivity as the target.
		System.gc();
		AdConfig.showAd(this, MainActivity.class, "true");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgReset:

			AdConfig.showAd(this, MainActivity.class, "true");
			break;

		case R.id.imgButtonImage:

			Toast.makeText(this, "???????", Toast.LENGTH_LONG).show();

			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magic_fragment_magic_effect);
		// Assigning currentActivity below is what lets pickImage work from this instance.
		tabIndexes = new ArrayList<>();
		AdConfig.showFallbackAd(this);
		AdConfig.showAdOnInterval(this);
		currentActivity = this;
		resetButton = (ImageView) findViewById(R.id.imgReset);
		imageButton = (ImageView) findViewById(R.id.imgButtonImage);
		TextView txtName = (TextView) findViewById(R.id.txtHeaderName);
		resetButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);

		ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with attachToRoot false and then adding the view places the layout inside the
		// tab container exactly once.
		tab.addView(inflater
				.inflate(R.layout.demo_distribute_evenly, tab, false));
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);

		SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

		FragmentPagerItems pages = new FragmentPagerItems(this);

		database = new MelbeRaDatabase(this);

		categoryNames = new ArrayList<String>();
		categoryNames.addAll(database.loadMagicEffectCategoryNames());

		// Each category name gets one page. Its index is passed as the string "Position" and its
		// name as "Title" and as the tab label. An empty list gives an empty pager.
		for (int i = 0; i < categoryNames.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putString("Position", "" + i);
			bundle.putString("Title", categoryNames.get(i));
			pages.add(FragmentPagerItem
					.of("" + categoryNames.get(i), CategoryFragment.class,
							bundle));
		}

		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
				getSupportFragmentManager(), pages);

		pager.setAdapter(adapter);

		// The adapter is set on the pager before the tab strip is bound to it.
		viewPagerTab.setViewPager(pager);

	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();
		System.gc();

		// Under memory pressure the screen hands over to MainActivity and finishes itself, using
		// the right_in and left_out animations.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
