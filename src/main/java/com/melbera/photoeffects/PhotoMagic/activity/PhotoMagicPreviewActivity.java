/*
 * Lets the user pick an image, crop it with uCrop and fit it to the screen before moving on to the
 * frame editor, with PipThemeFragment filling Container meanwhile. Code outside this class can set
 * the static cropMode and nextStep fields and call pickImage(), which starts the gallery chooser
 * through the static currentActivity. onActivityResult sends request code 1 (the chooser) to
 * cropImage and UCrop.REQUEST_CROP to handleCropResult. handleCropResult scales the result into
 * AppConstants.currentBitmap and, when nextStep is 1, opens PhotoMagicFrameActivity.
 */
package com.melbera.photoeffects.PhotoMagic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import unnamed.PipThemeFragment;

public class PhotoMagicPreviewActivity extends FragmentActivity {

    /**
     * Selects the crop preset in cropImage: 1 is square, 2 is fixed 3:4, 3 offers wide ratios and
     * 4 is freestyle; any other value, including the initial 0, applies no options.
     */
    public static int cropMode = 0;
    /**
     * When this is 1, a successful crop continues to PhotoMagicFrameActivity; any other value only
     * closes this screen.
     */
    public static int nextStep = 0;
    /**
     * Set in onCreate; pickImage depends on it, so pickImage must not be called before this
     * activity has been created.
     */
    public static FragmentActivity currentActivity;

    public String logTag = "PhotoMagicFrameActivity";

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.pip_activity_main2);
        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);
        currentActivity = this;
        PipThemeFragment themeFragment = new PipThemeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.Container, themeFragment);
        transaction.commit();
    }
    /**
     * Starts a chooser for any openable image with request code 1, which onActivityResult matches
     * so it can forward the chosen URI to cropImage.
     */
    public static void pickImage(){
        // Open an image on your phone
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        currentActivity.startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
    }
    /**
     * Every crop writes to the same cache file, SampleCropImage.jpg, so each result replaces the
     * previous one; uCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
     */
    public final void cropImage(Uri sourceUri) {
        String destinationFileName = "SampleCropImage";
        destinationFileName += ".jpg";
        UCrop cropImage = UCrop.of(sourceUri,Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options cropImageBuilder1 = new UCrop.Options();
        UCrop.Options cropImageBuilder2;
        switch (cropMode) {
            case 1:
                // Case 1 locks the ratio to 1:1 on the UCrop builder itself, and free-style
                // cropping is disabled so the user cannot change it.
                cropImage.withAspectRatio(1.0f, 1.0f);
                cropImageBuilder2 = new UCrop.Options();
                cropImageBuilder2.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder2.setCompressionQuality(100);
                cropImageBuilder2.setHideBottomControls(false);
                cropImageBuilder2.setFreeStyleCropEnabled(false);
                cropImage.withOptions(cropImageBuilder2);
                break;
            case 2:
                cropImageBuilder2 = new UCrop.Options();
                cropImageBuilder2.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder2.setCompressionQuality(100);
                cropImageBuilder2.setHideBottomControls(false);
                cropImageBuilder2.setFreeStyleCropEnabled(false);
                // The single 3:4 entry at index 0 is both the selected ratio and the only one
                // offered.
                cropImageBuilder2.setAspectRatioOptions(0,  new AspectRatio[]{
                        new AspectRatio("3:4", 3.0f, 4.0f),
                        });
                cropImage.withOptions(cropImageBuilder2);
                break;
            case 3:
                cropImageBuilder2 = new UCrop.Options();
                cropImageBuilder2.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder2.setCompressionQuality(100);
                cropImageBuilder2.setHideBottomControls(false);
                cropImageBuilder2.setFreeStyleCropEnabled(false);
                // Index 2 makes 2:1 the initially selected ratio among the five offered.
                cropImageBuilder2.setAspectRatioOptions(2,  new AspectRatio[]{
                        new AspectRatio("4:3", 4.0f, 3.0f),
                        new AspectRatio("16:9", 16.0f, 9.0f),
                        new AspectRatio("2:1", 2.0f, 1.0f),
                        new AspectRatio("7:3", 7.0f, 3.0f),
                        new AspectRatio("24:9", 24.0f, 9.0f)});
                cropImage.withOptions(cropImageBuilder2);
                break;
            case 4:
                cropImageBuilder1 = new UCrop.Options();
                cropImageBuilder1.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder1.setCompressionQuality(100);
                cropImageBuilder1.setHideBottomControls(false);
                // Only this mode lets the user drag the crop frame to any shape.
                cropImageBuilder1.setFreeStyleCropEnabled(true);
                cropImage.withOptions(cropImageBuilder1);
                break;
        }
        cropImage.start(this);
    }

    public final void handleCropError(Intent result) {
        // The error is null when uCrop attached no throwable, hence the generic fallback message.
        Throwable error = UCrop.getError(result);
        Toast toast;
        if (error != null) {
            Log.e(logTag, "handleCropError: ", error);
            toast = Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public final void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Load the cropped image and fit it to the screen size
            try {
                // The bitmap is loaded into the shared AppConstants.currentBitmap and then
                // rescaled in place by proportional steps; each step computes the other side with
                // integer division, so fractions are truncated.
                AppConstants.currentBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                Display display = getWindowManager().getDefaultDisplay();
                int DeviceWidth = display.getWidth();
                int DeviceHeight = display.getHeight();
                // Worked trace, if scaleBitmap yields the requested size: a portrait 1000x2000
                // image on a 1080x1920 screen requests 960x1920 (too tall), then 1080x2160 (too
                // narrow), so the width ends at the screen width and the height may overflow. A
                // landscape 3000x2000 image requests 1080x720, then 2880x1920, so the height ends
                // at the screen height. Square images take the else branch.
                if (AppConstants.currentBitmap.getHeight() > AppConstants.currentBitmap.getWidth()) {
                    if (AppConstants.currentBitmap.getHeight() > (DeviceHeight)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, (AppConstants.currentBitmap.getWidth() * DeviceHeight) /AppConstants.currentBitmap.getHeight(), DeviceHeight);
                    }
                    if (AppConstants.currentBitmap.getWidth() > (DeviceWidth)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, DeviceWidth, (AppConstants.currentBitmap.getHeight() * DeviceWidth) / AppConstants.currentBitmap.getWidth());
                    }
                    if (AppConstants.currentBitmap.getWidth() < (DeviceWidth)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, DeviceWidth, (AppConstants.currentBitmap.getHeight() * DeviceWidth) / AppConstants.currentBitmap.getWidth());
                    }
                    if (AppConstants.currentBitmap.getHeight() < (DeviceHeight)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, (AppConstants.currentBitmap.getWidth() * DeviceHeight) / AppConstants.currentBitmap.getHeight(), DeviceHeight);
                    }
                } else {
                    if (AppConstants.currentBitmap.getWidth() > (DeviceWidth)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, DeviceWidth, (AppConstants.currentBitmap.getHeight() * DeviceWidth) / AppConstants.currentBitmap.getWidth());
                    }
                    if (AppConstants.currentBitmap.getHeight() > (DeviceHeight)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, (AppConstants.currentBitmap.getWidth() * DeviceHeight) / AppConstants.currentBitmap.getHeight(), DeviceHeight);
                    }
                    if (AppConstants.currentBitmap.getWidth() < (DeviceWidth)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, DeviceWidth, (AppConstants.currentBitmap.getHeight() * DeviceWidth) / AppConstants.currentBitmap.getWidth());
                    }
                    if (AppConstants.currentBitmap.getHeight() < (DeviceHeight)) {
                        AppConstants.currentBitmap = AppConstants.scaleBitmap(AppConstants.currentBitmap, (AppConstants.currentBitmap.getWidth() * DeviceHeight) / AppConstants.currentBitmap.getHeight(), DeviceHeight);
                    }
                }
            } catch (Exception e) {
                // Any failure while loading or scaling, including division by zero from a zero
                // dimension, shows a toast and returns before the next step and before finish is
                // scheduled.
                e.printStackTrace();
                Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
                return;
            }
            if (nextStep == 1){
                // The frame activity receives the bitmap through this static field; the URI passed
                // to launch points at the same cropped file.
                AppConstants.frameBitmap = AppConstants.currentBitmap;
                PhotoMagicFrameActivity.launch(this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
            // Ends this activity one second later whether or not the frame screen was opened.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Chooser and crop results are handled only on RESULT_OK; a cancelled pick or crop is
            // ignored.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    // A successful pick without a URI cannot be cropped, so only a toast is shown.
                    if (data.getData() != null) {
                        cropImage(data.getData());
                    } else {
                        Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);
                }
            }
            // Checked regardless of the request code, because uCrop reports failures with its own
            // result code rather than RESULT_OK.
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data);
            }
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.Container);
        // From the theme fragment, back replaces this activity with MainActivity; with any other
        // fragment on top, the default handling applies.
        if ((current instanceof PipThemeFragment)) {
            finish();
            startActivity(new Intent(PhotoMagicPreviewActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }else {
            super.onBackPressed();
        }
    }
}
