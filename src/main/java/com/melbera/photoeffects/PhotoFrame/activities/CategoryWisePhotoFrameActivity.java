/*
 * Shows the photo frames of one category as a grid and turns a chosen gallery image into a cropped
 * photo for the frame-effect screen. onCreate reads the category from the "CName" extra and starts
 * LoadFramesTask, which fills frameItems from MelbeRaDatabase off the UI thread. When that task
 * completes it starts BuildGridTask, which copies the frames into gridItems and attaches a
 * three-column adapter. An image pick runs openGallery, then startCrop with uCrop under the static
 * cropMode, then handleCropResult. That last step stores two bitmaps in AppConstants, opens
 * MagicEffectFrameActivity and closes this screen. openGallery works through the static instance,
 * so onCreate must have run first.
 */
package com.melbera.photoeffects.PhotoFrame.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.FrameItem;
import unnamed.FrameThemeAdapter;
import unnamed.MelbeRaDatabase;
import unnamed.ThemeConfig;

@SuppressLint("Registered")
public class CategoryWisePhotoFrameActivity extends FragmentActivity {
    /**
     * Assigned in onCreate; openGallery starts the chooser on it, BuildGridTask uses it as
     * context, and handleCropResult finishes it.
     */
    public static FragmentActivity instance;
    /**
     * Filled on the background thread by LoadFramesTask and read only after that task completes,
     * by BuildGridTask.
     */
    public ArrayList<FrameItem> frameItems;
    /**
     * Read from the "CName" extra and used as the database query key; a missing extra leaves it
     * null.
     */
    public String categoryName;
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public RecyclerView recyclerView;
    /**
     * Recreated on the UI thread in BuildGridTask.onPreExecute, filled in the background, then
     * read by the span lookup and the adapter.
     */
    public ArrayList<FrameItem> gridItems;

    public MelbeRaDatabase database;

    /**
     * Static route from the inner LoadFramesTask into buildGrid.
     */
    public static void startGridBuild(CategoryWisePhotoFrameActivity activity) {
        activity.buildGrid();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.frame_fragment_category_wise_themes);
        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);
        // Setup failures are only printed; LoadFramesTask still starts afterwards and relies on
        // whatever fields got assigned.
        try {
            instance = this;
            final String catId = getIntent().getStringExtra("CID");
            categoryName = getIntent().getStringExtra("CName");

            final ThemeConfig preferenceStore = new ThemeConfig(this);

            database = new MelbeRaDatabase(this);

            frameItems = new ArrayList<>();

            progressBar = findViewById(R.id.progress_bar);
            contentLayout = findViewById(R.id.LL_Main);


            recyclerView = findViewById(R.id.category_theme_recyclerView);

            // The reset button goes through onBackPressed, so its GC hint runs before leaving.
            findViewById(R.id.imgReset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started after the views are found, because its onPreExecute toggles progressBar and
        // contentLayout.
        new LoadFramesTask().execute();

    }

    @Override
    public void onLowMemory() {
        // Same low-memory exit as the editors, but with no custom transition.
        super.onLowMemory();
        System.gc();
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    public static int lastRequestCode;
    public static int lastResultCode;

    /**
     * Chooses the uCrop option set in startCrop; it starts at 0.
     */
    public static int cropMode = 0;

    /**
     * Static, so it goes through instance. Request code 1 is the one onActivityResult treats as a
     * gallery pick, and the result returns to instance.
     */
    public static void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        instance.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    public final void startCrop(Uri uri) {
        // A fixed cache file name means every crop overwrites the last one, e.g.
        // getCacheDir()/SampleCropImage.jpg.
        String destinationFileName = "SampleCropImage";
        destinationFileName += ".jpg";

        UCrop cropImage = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options cropImageBuilder = new UCrop.Options();
        // Case 1 fixes a 1:1 crop. Cases 2 and 3 offer five portrait or five mirrored landscape
        // ratios (3:4 versus 4:3). Case 4 differs from the others only by free cropping. Any other
        // cropMode applies no options.
        switch (cropMode) {
            case 1:
                // The square ratio is set on the UCrop request itself rather than in the options.
                cropImage.withAspectRatio(1.0F, 1.0F);
                cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder.setCompressionQuality(100);
                cropImageBuilder.setHideBottomControls(false);
                cropImageBuilder.setFreeStyleCropEnabled(false);
                cropImage.withOptions(cropImageBuilder);
                break;
            case 2:
                cropImageBuilder = new UCrop.Options();
                cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder.setCompressionQuality(100);
                cropImageBuilder.setHideBottomControls(false);
                cropImageBuilder.setFreeStyleCropEnabled(false);
                // The first argument is the index of the preselected ratio, so "1:2" starts
                // selected here and "2:1" in case 3.
                cropImageBuilder.setAspectRatioOptions(2,
                        new AspectRatio("3:4", 3, 4),
                        new AspectRatio("9:16", 9, 16),
                        new AspectRatio("1:2", 1, 2),
                        new AspectRatio("3:7", 3, 7),
                        new AspectRatio("9:24", 9, 24));
                cropImage.withOptions(cropImageBuilder);

                break;
            case 3:
                cropImageBuilder = new UCrop.Options();
                cropImageBuilder.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                cropImageBuilder.setCompressionQuality(100);
                cropImageBuilder.setHideBottomControls(false);
                cropImageBuilder.setFreeStyleCropEnabled(false);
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
        }
        // Launches the crop screen with UCrop.REQUEST_CROP; its outcome arrives in
        // onActivityResult.
        cropImage.start(this);
    }

    public final void handleCropError(Intent result) {
        // Without an error extra the user gets a generic message instead of the throwable's text.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("TAG", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    public final void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // Decoding twice gives two separate Bitmap objects, so changes to editedBitmap
                // leave originalBitmap intact. On IOException, any field not yet assigned keeps
                // its earlier value and the effect screen is still opened.
                AppConstants.originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                AppConstants.editedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The cropped file's Uri also reaches the effect screen as intent data.
            MagicEffectFrameActivity.start(this, resultUri);

            // instance holds the most recently created copy of this activity. After one second,
            // it, the category list and this activity are finished, once the effect screen has
            // been started.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Each finish sits in its own try, so a failure in one, such as a null
                    // reference, does not skip the rest.
                    try {
                        instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        PhotoFrameActivity.hostActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();

                }
            }, 1000);

        } else {
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // RESULT_OK is split by request code: 1 is the gallery pick from openGallery, and
        // UCrop.REQUEST_CROP is the finished crop. Other codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (result.getData() != null) {
                    startCrop(result.getData());
                } else {
                    Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(result);
            }
        }
        // UCrop.RESULT_ERROR is checked on its own, whatever the request code, and goes to
        // handleCropError.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(result);
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onBackPressed() {
        System.gc();
        super.onBackPressed();
    }

    // loading photo frame

    public class LoadFramesTask extends AsyncTask<Object, Integer, String> {

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // The grid is built in a second task. The progress bar hides after a fixed 2000 ms
            // rather than when that task finishes, so the list can appear before or after its
            // adapter is set.
            startGridBuild(CategoryWisePhotoFrameActivity.this);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }

        @Override
        public String doInBackground(Object... params) {
            try {
                // Exceptions are printed and swallowed, so a failed query leaves frameItems as it
                // was, and the grid then has nothing to show.
                frameItems.addAll(database.loadPhotoFramesByCategory(categoryName));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list stays hidden behind the progress bar until the delayed runnable in
            // onPostExecute reverses this.
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    public final void buildGrid() {
        try {
            new BuildGridTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class BuildGridTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                for (int i = 0; i < frameItems.size(); i++) {
                    // Every fifteenth frame after the first gets an extra type "1" entry before
                    // its normal cell, and i != 0 keeps index 0 out. With 16 frames, indices 0 to
                    // 14 give 15 cells (five rows of three), and index 15 adds a full-width entry
                    // and then its cell, 17 entries in all.
                    if (i % 15 == 0 && i != 0) {
                        gridItems.add(new FrameItem(frameItems.get(i).getId(), frameItems.get(i).getCategory(), frameItems.get(i).getFileName(), frameItems.get(i).getDownloadFlag(), "1", frameItems.get(i).getDownloadState(), frameItems.get(i).getRating()));
                        gridItems.add(new FrameItem(frameItems.get(i).getId(), frameItems.get(i).getCategory(), frameItems.get(i).getFileName(), frameItems.get(i).getDownloadFlag(), "0", frameItems.get(i).getDownloadState(), frameItems.get(i).getRating()));
                    } else {
                        // Each entry is a fresh FrameItem copying every field except the type,
                        // which is "0" for a normal cell.
                        gridItems.add(new FrameItem(frameItems.get(i).getId(), frameItems.get(i).getCategory(), frameItems.get(i).getFileName(), frameItems.get(i).getDownloadFlag(), "0", frameItems.get(i).getDownloadState(), frameItems.get(i).getRating()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Set before doInBackground starts, so the background loop always has a list to add
            // to.
            gridItems = new ArrayList<>();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // Three columns: the lookup below gives type "1" entries all 3 spans, so each fills a
            // row alone, and every other entry one span.
            GridLayoutManager mLayoutManager = new GridLayoutManager(instance, 3);
            recyclerView.setLayoutManager(mLayoutManager);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (gridItems.get(position).getType().equals("1")) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
            // The adapter receives the same gridItems list the span lookup reads, so their
            // positions line up.
            recyclerView.setAdapter(new FrameThemeAdapter(instance, gridItems));
        }
    }
}
