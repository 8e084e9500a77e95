/*
 * Lets the user pick a gallery image, crop it with UCrop under presets chosen by the static
 * aspectMode, and store the result in AppConstants as a screen-fitted originalBitmap plus a
 * half-size previewBitmap. Control runs from pickImage to onActivityResult with request 1, then
 * startCrop, then back to onActivityResult with UCrop's crop code and into handleCropResult; crop
 * errors go to handleCropError. pickImage is static and reaches the activity through instance, so
 * onCreate must have run first. After a successful result the activity finishes one second later,
 * and when cropTarget is 1 it also opens the cropimage screen with the bitmap.
 */
package com.melbera.photoeffects.LightLeaks.activity;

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

import com.melbera.photoeffects.BokehEffect.activity.cropimage;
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
import unnamed.LightLeaksFragment;
import unnamed.ThemeConfig;

public class LightLeakesPreviewActivity extends FragmentActivity {


    /**
     * Tag under which handleCropError logs the crop failure.
     */
    public String logTag = "BokehFrameActivity";
    /**
     * When 1, handleCropResult also hands the fitted bitmap to the cropimage screen; other values
     * only close this activity.
     */
    public static int cropTarget = 0;
    /**
     * Chooses the crop preset in startCrop: 1 square, 2 a single 3:4 preset, 3 five wide presets,
     * 4 free-style.
     */
    public static int aspectMode = 0;
    /**
     * Set in onCreate so the static pickImage can start the chooser from this activity; it keeps
     * pointing at the last created instance.
     */
    public static FragmentActivity instance;
    public ThemeConfig config;


    /**
     * Stretches the bitmap to exactly i by i2 with separate x and y factors, so aspect ratio is
     * kept only if the caller keeps it; for example 200x100 into 100x100 gives factors 0.5 and
     * 1.0. The filter flag smooths the resampling, and the result is always a new ARGB_8888
     * bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int i, int i2) {
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        float width = ((float) i) / ((float) bitmap.getWidth());
        float height = ((float) i2) / ((float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(width, height, 0.0f, 0.0f);
        Canvas canvas = new Canvas(createBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return createBitmap;
    }

    public static void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        // Request code 1 is what onActivityResult matches to start the crop.
        instance.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Starts the target activity and finishes this one a second later on the calling thread's
     * looper.
     */
    public void openActivity(Activity activity, Class<?> activity2, String checkAds) {

        activity.startActivity(new Intent(activity, activity2));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 1000);


    }


    public final void startCrop(Uri uri) {
        String destinationFileName = "SampleCropImage";

        destinationFileName += ".jpg";

        // The output always goes to the same file in the cache directory, so each crop overwrites
        // the previous one.
        UCrop cropImage = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        UCrop.Options ratioOptions;
        // Crop options depend on aspectMode; any other mode starts the crop without options
        switch (aspectMode) {
            case 1:
                cropImage.withAspectRatio(1.0f, 1.0f);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                cropImage.withOptions(options);
                break;
            case 2:
                ratioOptions = new UCrop.Options();
                ratioOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                ratioOptions.setCompressionQuality(100);
                ratioOptions.setHideBottomControls(false);
                ratioOptions.setFreeStyleCropEnabled(false);
                // The first argument is the preset selected at start, index 0 here, the only 3:4
                // entry.
                ratioOptions.setAspectRatioOptions(0, new AspectRatio("3:4", 3.0f, 4.0f));
                cropImage.withOptions(ratioOptions);
                break;
            case 3:
                ratioOptions = new UCrop.Options();
                ratioOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                ratioOptions.setCompressionQuality(100);
                ratioOptions.setHideBottomControls(false);
                ratioOptions.setFreeStyleCropEnabled(false);
                // Index 2 of these five presets, 16:9, is selected when the crop screen opens.
                ratioOptions.setAspectRatioOptions(2, new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("16:9", 16.0f, 9.0f), new AspectRatio("2:1", 2.0f, 1.0f), new AspectRatio("7:3", 7.0f, 3.0f), new AspectRatio("24:9", 24.0f, 9.0f));
                cropImage.withOptions(ratioOptions);
                break;
            case 4:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                // Free-style lets the user drag the crop frame to any ratio.
                options.setFreeStyleCropEnabled(true);
                cropImage.withOptions(options);
                break;
            default:
                break;
        }
        cropImage.start(this);

    }

    public final void handleCropError(Intent result) {
        // UCrop stores the failure in the result intent; when none is found a generic message is
        // shown instead.
        Throwable error = UCrop.getError(result);
        if (error != null) {
            Log.e(this.logTag, "handleCropError: ", error);
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    public final void handleCropResult(Intent result) {
        // A missing output URI ends here without finishing the activity, so the user stays on this
        // screen.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri == null) {
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            AppConstants.originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            Display display = getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Portrait images are fitted to height first, landscape and square ones to width
            // first; in both, shrink steps run before grow steps and each keeps the ratio with
            // integer division, so the result covers the screen in both directions and may exceed
            // it in one. Example on a 1080x1920 screen: a 1500x3000 image shrinks to 960x1920,
            // then grows to 1080x2160.
            if (AppConstants.originalBitmap.getHeight() > AppConstants.originalBitmap.getWidth()) {
                if (AppConstants.originalBitmap.getHeight() > screenHeight) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, (AppConstants.originalBitmap.getWidth() * screenHeight) / AppConstants.originalBitmap.getHeight(), screenHeight);
                }
                if (AppConstants.originalBitmap.getWidth() > screenWidth) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, screenWidth, (AppConstants.originalBitmap.getHeight() * screenWidth) / AppConstants.originalBitmap.getWidth());
                }
                if (AppConstants.originalBitmap.getWidth() < screenWidth) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, screenWidth, (AppConstants.originalBitmap.getHeight() * screenWidth) / AppConstants.originalBitmap.getWidth());
                }
                if (AppConstants.originalBitmap.getHeight() < screenHeight) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, (AppConstants.originalBitmap.getWidth() * screenHeight) / AppConstants.originalBitmap.getHeight(), screenHeight);
                }
            } else {
                // Example on a 1080x1920 screen: a 4000x3000 image shrinks to 1080x810, then grows
                // to 2560x1920 so its height reaches the screen.
                if (AppConstants.originalBitmap.getWidth() > screenWidth) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, screenWidth, (AppConstants.originalBitmap.getHeight() * screenWidth) / AppConstants.originalBitmap.getWidth());
                }
                if (AppConstants.originalBitmap.getHeight() > screenHeight) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, (AppConstants.originalBitmap.getWidth() * screenHeight) / AppConstants.originalBitmap.getHeight(), screenHeight);
                }
                if (AppConstants.originalBitmap.getWidth() < screenWidth) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, screenWidth, (AppConstants.originalBitmap.getHeight() * screenWidth) / AppConstants.originalBitmap.getWidth());
                }
                if (AppConstants.originalBitmap.getHeight() < screenHeight) {
                    AppConstants.originalBitmap = AppConstants.scaleBitmap(AppConstants.originalBitmap, (AppConstants.originalBitmap.getWidth() * screenHeight) / AppConstants.originalBitmap.getHeight(), screenHeight);
                }
            }
            // The preview uses the local scaleBitmap at half of each side, so 2560x1920 gives
            // 1280x960.
            AppConstants.previewBitmap = scaleBitmap(AppConstants.originalBitmap, (AppConstants.originalBitmap.getWidth() * 50) / 100, (AppConstants.originalBitmap.getHeight() * 50) / 100);
        } catch (Exception e) {
            // Any decoding or scaling failure shows a message and returns before the one-second
            // finish is scheduled.
            e.printStackTrace();
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
            return;
        }


        if (cropTarget == 1) {
            // The same bitmap object is shared, not copied, and openActivity schedules its own
            // delayed finish alongside the one below.
            AppConstants.cropBitmap = AppConstants.originalBitmap;
            openActivity(LightLeakesPreviewActivity.this, cropimage.class, "true");
        }

        // The activity closes one second after any successful result, whether or not another
        // screen was opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 69 is handled as the crop result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Some pickers return no URI; that case shows a message and starts no crop.
                if (data.getData() != null) {
                    startCrop(data.getData());
                } else {
                    Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Checked separately from RESULT_OK, so a crop failure is reported whatever the request
        // code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While LightLeaksFragment is shown, back leaves for MainActivity with no confirmation and
        // a slide transition; any other fragment uses the default handling.
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.Container);
        if (screen instanceof LightLeaksFragment) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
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

        // Assigned before the fragment is added so pickImage has an activity to start the chooser
        // from.
        instance = this;

        LightLeaksFragment fragment;


        config = new ThemeConfig(this);
        fragment = new LightLeaksFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.Container, fragment);
        transaction.commit();
    }
}
