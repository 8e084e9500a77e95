/*
 * Builds a themed photo-effect screen: a horizontal list of themes for the current category, each
 * theme described by a def.json in its own folder under external storage that names a background,
 * a frame and an ordered list of masks with effect settings. On first display PreviewTask composes
 * a preview-sized working bitmap from AppConstants.cropBitmap and AppConstants.frameBitmap.
 * loadThemePreview then parses def.json, shows the background and frame, and starts a chain of
 * MaskLoadTask runs, one per mask, each filtering the working bitmap with GPUImage and stacking a
 * masked copy into magicEffectLayout. Views, bitmaps, the parsed themes and maskIndex live mostly
 * in static fields shared by the fragment, its tasks, the adapter and any later instance. Themes
 * not yet on disk are queued and fetched one at a time through DownloadManager, then unzipped into
 * the category folder.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melbera.photoeffects.BokehEffect.activity.BokehFrameActivity;
import com.melbera.photoeffects.MaskableFrameLayout.MaskableFrameLayout;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick handles the header buttons and the stores layout. onTouch always returns false, so the
 * fragment itself never consumes a touch.
 */
public class MagicEffectFragment2 extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * URL form of the file name being downloaded, with spaces as %20. startDownload sets it and
     * appends it to the download address.
     */
    public String encodedThemeName;
    /**
     * Id of the most recently enqueued download. Each startDownload overwrites it, and
     * downloadReceiver queries only this id.
     */
    public long downloadId;
    /**
     * Computed once when the class loads, from the external storage root. themeFilePath and
     * readThemeJson build theme paths from it.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().toString();

    public boolean isLoading;
    public LinearLayoutManager layoutManager;
    /**
     * Both get the scaled theme frame in loadThemePreview. frameImage is also shown and hidden by
     * the edit toggle in onClick.
     */
    public static ImageView frameImage, frameMainImage;
    /**
     * Starts at 1 and grows on every onClick. Being static, it keeps counting across fragment
     * instances.
     */
    public static int clickCount = 1;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    /**
     * Queue of adapter positions waiting to download. The head is the download in progress. It is
     * created in bindViews, which onCreateView runs before setupThemeList, so the adapter always
     * finds it set.
     */
    public ArrayList<Integer> pendingDownloads;

    /**
     * Set from the display width, with the height at 140% of it in integer math: a width of 1080
     * gives 1080 * 140 / 100 = 1512. Every preview bitmap and layout in this class is scaled or
     * sized to this pair.
     */
    public static int previewWidth, previewHeight;
    /**
     * magicEffectLayout collects one masked view per mask. maskContainer (RL_CPU) holds the
     * temporary layout that PreviewTask captures and later the GPU view. editLayout is shown only
     * in edit mode. finalImageLayout is snapshotted when the next button is pressed.
     */
    public static RelativeLayout magicEffectLayout, maskContainer, editLayout, finalImageLayout;
    /**
     * Replaced with a new list on every onCreateView and filled from themeLoader for the current
     * category. The adapter holds a reference to this same list.
     */
    public static ArrayList<ThemeItem> themeItems;
    public static RecyclerView themeRecycler;
    public MelbeRaDatabase themeLoader;
    public MagicEffectFragment2.ThemeAdapter adapter;

    public LinearLayout storesLayout;
    public Display display;
    public ImageView editButton, nextButton, resetButton, mainImage;
    /**
     * Replaced on each loadThemePreview with the view from the freshly inflated GPU layout.
     * MaskLoadTask renders and captures through it, and the last run hides it.
     */
    public static GPUImageView gpuImageView;
    /**
     * A new group is created for each MaskLoadTask run, so filters from one mask never carry into
     * the next.
     */
    public static GPUImageFilterGroup filterGroup;
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaToneFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    /**
     * Rebuilt by parseThemes on each loadThemePreview. Only element 0 is read, for its background,
     * frame and masks.
     */
    public static ArrayList<Theme> themes;
    public static ImageView backgroundImage;
    /**
     * Supplies category, theme name, title, base URL and content marker. It is created in
     * onCreateView, and the static readEncodedFile relies on it being set.
     */
    public static ThemeConfig themeManager;
    /**
     * Index into themes.get(0).getMasks() for the current MaskLoadTask run. onPostExecute advances
     * it and resets it to 0 after the last mask, so each chain starts from 0.
     */
    public static int maskIndex;
    public JSONObject themeJson;
    /**
     * Replaced on each showProgressDialog. dismissDialogDelayed dismisses whichever dialog this
     * field holds when its delay ends.
     */
    public static ProgressDialog progressDialog;
    /**
     * Host activity, captured in onCreateView. The static helpers and the inner tasks reach it
     * through getHostActivity.
     */
    public static Activity activity;

    /**
     * Crops to the bounding box of pixels that differ from Color.TRANSPARENT (0), so only all-zero
     * pixels count as empty. For a 10x10 bitmap with content in columns 2..6 and rows 3..8, the
     * scans give left 2, top 3, right 7 and bottom 9, and the result is 5x6. In a fully
     * transparent bitmap every scan keeps its default, and the whole bitmap is returned.
     */
    public static Bitmap trimTransparentEdges(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Create an array to store pixel data
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Row-major copy with the stride equal to the width, so pixel (x, y) sits at index x + y *
        // width in every scan below.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Find transparent pixels from the left
        int leftBound = 0;
        // The first column holding any non-empty pixel becomes leftBound. If none is found,
        // leftBound stays 0.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            boolean isTransparent = true;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = pixels[x + y * bitmap.getWidth()];
                if (pixel != Color.TRANSPARENT) {
                    isTransparent = false;
                    break;
                }
            }
            if (!isTransparent) {
                leftBound = x;
                break;
            }
        }

        // Find transparent pixels from the top
        int topBound = 0;
        // The scan starts at leftBound because the columns to its left are already known to be
        // empty.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean isTransparent = true;
            for (int x = leftBound; x < bitmap.getWidth(); x++) {
                int pixel = pixels[x + y * bitmap.getWidth()];
                if (pixel != Color.TRANSPARENT) {
                    isTransparent = false;
                    break;
                }
            }
            if (!isTransparent) {
                topBound = y;
                break;
            }
        }

        // Find transparent pixels from the right
        int rightBound = width;
        // The right and bottom scans walk backwards and skip the region already ruled out above
        // and to the left. rightBound and bottomBound end up one past the last non-empty
        // column and row.
        for (int x = width - 1; x >= leftBound; x--) {
            boolean isTransparent = true;
            for (int y = height - 1; y >= topBound; y--) {
                int pixel = pixels[x + y * bitmap.getWidth()];
                if (pixel != Color.TRANSPARENT) {
                    isTransparent = false;
                    break;
                }
            }
            if (!isTransparent) {
                rightBound = x + 1;
                break;
            }
        }

        // Find transparent pixels from the bottom
        int bottomBound = height;
        for (int y = height - 1; y >= topBound; y--) {
            boolean isTransparent = true;
            for (int x = width - 1; x >= leftBound; x--) {
                int pixel = pixels[x + y * bitmap.getWidth()];
                if (pixel != Color.TRANSPARENT) {
                    isTransparent = false;
                    break;
                }
            }
            if (!isTransparent) {
                bottomBound = y + 1;
                break;
            }
        }
        // rightBound and bottomBound are exclusive, so their differences with leftBound and
        // topBound are the crop width and height.
        return Bitmap.createBitmap(bitmap, leftBound, topBound, rightBound - leftBound, bottomBound - topBound);
    }

    /**
     * Scales every pixel's alpha by opacity/255. DST_IN keeps the destination colour and
     * multiplies its alpha by the source alpha. For an opaque pixel and opacity 100, the alpha
     * becomes 100. A mutable input is changed in place and returned. An immutable one is first
     * copied to ARGB_8888.
     */
    public static Bitmap applyAlphaMask(Bitmap bitmap, int opacity) {
        Bitmap bitmap1 = bitmap;
        Bitmap mutableBitmap = bitmap1.isMutable()
                ? bitmap1
                : bitmap1.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low 8 bits count: 100 stays 100, 255 stays opaque, and 300 becomes 44. Shifting
        // by 24 puts the value in the alpha byte with zero RGB, which DST_IN ignores.
        int transparency = opacity & 0xff;
        canvas.drawColor(transparency << 24, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Stretches to exactly width x height with separate x and y factors, so the aspect ratio is
     * not kept. A 500x1000 source scaled to 1080x1512 uses factors 2.16 and 1.512.
     * FILTER_BITMAP_FLAG gives filtered sampling. The source bitmap is only read.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int width, int height) {
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleX = (float) width / originalBitmap.getWidth();
        float scaleY = (float) height / originalBitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(originalBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }


    /**
     * The output takes the base bitmap's size. The base is drawn first, then the overlay at the
     * origin with normal source-over blending, so overlay pixels beyond the base's bounds are
     * clipped.
     */
    public static Bitmap overlayBitmaps(Bitmap overlayBitmap, Bitmap baseBitmap) {
        Canvas canvas;
        Bitmap combinedBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(baseBitmap, new Matrix(), null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        Log.i("TAG", "Image Created");
        return combinedBitmap;
    }

    /**
     * Reads the whole file as UTF-8 text, removes every match of the theme's content marker, then
     * drops everything up to and including the first comma. "abc,XYZ" yields "XYZ", and text with
     * no comma is kept whole because indexOf returns -1. If reading fails, encodedString is null
     * and the replaceAll call throws; every caller here catches that.
     */
    public static String readEncodedFile(String imagePath) {
        String encodedString;
        try {
            FileInputStream fileInputStream = new FileInputStream(imagePath);
            byte[] encodedData = new byte[fileInputStream.available()];
            fileInputStream.read(encodedData);
            fileInputStream.close();
            encodedString = new String(encodedData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            encodedString = null;
        }

        String contentMarker = themeManager.getContentMarker().toString().trim();

        StringBuilder markerLine = new StringBuilder();
        markerLine.append("\n").append(contentMarker + "\r\n");

        // replaceAll treats the marker as a regular expression, so any regex metacharacters in it
        // keep their regex meaning.
        encodedString = encodedString.replaceAll(contentMarker.toString(), ""); // Remove all occurrences if present
        encodedString = encodedString.substring(encodedString.indexOf(",") + 1);
        return encodedString;
    }

    /**
     * Resolves name inside the theme folder using canonical paths. It throws IOException unless
     * the result lies strictly below the folder. With base "/x/themes/a", the name "../b/f.txt"
     * resolves to "/x/themes/b/f.txt" and is rejected.
     */
    private static String themeFilePath(String folder, String name) throws IOException {
        // The pieces are joined with no separator added, so storageDir, separator, appFolder
        // and folder must carry their own slashes.
        File base = new File(storageDir + AppConstants.separator + AppConstants.appFolder + folder).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        // The appended separator stops a sibling folder from passing: with base "/x/a", the path
        // "/x/ab/f" starts with "/x/a" but not with "/x/a/".
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Theme file outside theme folder: " + name);
        }
        return file.getPath();
    }


    /**
     * maskContainer, the RL_CPU layout, is exposed under this getter for PreviewTask,
     * loadThemePreview and the adapter.
     */
    public static RelativeLayout getCpuLayout() {
        return maskContainer;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public static GPUImageView getGpuImageView() {
        return gpuImageView;
    }

    public static ArrayList getThemes() {
        return themes;
    }

    public static String getStorageDir() {
        return storageDir;
    }

    /**
     * Composes the first working bitmap. runOnUiThread from a background thread queues the
     * runnable on the main looper before doInBackground returns, and onPostExecute arrives after
     * it on the same looper. So the layout is already added when onPostExecute starts its 1500 ms
     * wait, and that wait leaves time for layout and drawing before the cache is read.
     */
    public class PreviewTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            getHostActivity().runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    try {
                        LayoutInflater layoutInflater = getHostActivity().getLayoutInflater();
                        // Inflated without a parent, so the views get their sizes only from the
                        // explicit layout params set below.
                        @SuppressLint("InflateParams") View layoutView = layoutInflater.inflate(R.layout.clg_layout_mask_raw2, null, false);


                        FrameLayout imgMaskableFrameLayout = layoutView.findViewById(R.id.FL_RAW_MAIN);
                        ImageView imgBlurView = layoutView.findViewById(R.id.blur);
                        MaskableFrameLayout maskableFrameLayout = layoutView.findViewById(R.id.imgMaskableFrameLayout);
                        ImageView croppedImageView = layoutView.findViewById(R.id.imgCroppdImage);

                        // One params object is shared by the cropped, blur and maskable views, so
                        // all three take the preview size.
                        FrameLayout.LayoutParams layoutParamsPreview = new FrameLayout.LayoutParams(previewWidth, previewHeight);
                        croppedImageView.setAdjustViewBounds(true);
                        croppedImageView.setLayoutParams(layoutParamsPreview);
                        imgBlurView.setLayoutParams(layoutParamsPreview);
                        maskableFrameLayout.setLayoutParams(layoutParamsPreview);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();
                        // The cropped view shows the photo, cropBitmap. The blur view shows a
                        // blur of it, taken before the next lines rescale cropBitmap.
                        croppedImageView.setImageBitmap(AppConstants.cropBitmap);
                        imgBlurView.setImageBitmap(AppConstants.blur(AppConstants.cropBitmap, 1.0f, 5));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // From here on, AppConstants.cropBitmap and maskBitmap hold new
                        // preview-sized bitmaps. Later code, including onPostExecute, reads these
                        // replaced values.
                        AppConstants.cropBitmap = scaleBitmap(AppConstants.cropBitmap, previewWidth, previewHeight);
                        AppConstants.maskBitmap = scaleBitmap(AppConstants.frameBitmap, previewWidth, previewHeight);

                        // The mask drawable wraps the freshly scaled frame bitmap, so the frame's
                        // shape decides what part of the photo shows through.
                        maskableFrameLayout.setMask(new BitmapDrawable(getHostActivity().getResources(), AppConstants.maskBitmap));

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                        // maskContainer is sized to the preview before the layout is added. Its
                        // drawing cache, enabled in bindViews, is what onPostExecute captures.
                        getCpuLayout().setLayoutParams(layoutParams);
                        getCpuLayout().addView(layoutView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap layoutBitmap = getCpuLayout().getDrawingCache();
                        // Trimming and then rescaling stretches the non-empty region to fill the
                        // whole preview. A 900x1400 trimmed capture on a 1080x1512 preview is
                        // scaled by 1.2 and 1.08.
                        Bitmap trimmedLayoutBitmap = trimTransparentEdges(layoutBitmap);
                        Bitmap resizedLayoutBitmap = scaleBitmap(trimmedLayoutBitmap, previewWidth, previewHeight);

                        Bitmap scaledInputBitmap = scaleBitmap(AppConstants.blur(AppConstants.cropBitmap, 1.0f, 25), previewWidth, previewHeight);
                        Bitmap fadedInputBitmap = applyAlphaMask(scaledInputBitmap, 100);

                        AppConstants.workingBitmap = overlayBitmaps(resizedLayoutBitmap, fadedInputBitmap);
                        // Both fields now refer to the same bitmap, which edit mode shows in
                        // mainImage and MaskLoadTask filters.
                        AppConstants.editedBitmap = AppConstants.workingBitmap;

                        isLoading = false;
                        // The captured layout is removed before loadThemePreview adds the GPU
                        // layout to the same container.
                        getCpuLayout().removeAllViews();
                        loadThemePreview();

                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                magicEffectLayout.removeAllViews();
                getCpuLayout().removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magic_fragment_main1, container, false);

        themeLoader = new MelbeRaDatabase(getActivity());
        themeItems = new ArrayList();

        themeManager = new ThemeConfig(getActivity());
        activity = getActivity();

        // Theme items come from themeLoader for themeManager's current category and fill the
        // static list the adapter will show.
        themeItems.addAll(themeLoader.loadPhotoEffects(themeManager.getCategory()));
        try {
            setupHeader(view);
            bindViews(view);
            setupThemeList();
            showProgressDialog();
            previewWidth = display.getWidth();
            // A 1080-pixel-wide display gives a 1080x1512 preview.
            previewHeight = previewWidth * 140 / 100;

            // The mode flag is 1 only after edit mode was entered through onClick. Confirming the
            // edit captures workingBitmap from editLayout and adds a new instance while the flag
            // is still 1. That instance clears the flag and goes straight to loadThemePreview with
            // the edited bitmap, skipping PreviewTask.
            if (BokehFrameActivity.mode == 1) {
                BokehFrameActivity.mode = 0;
                maskContainer.removeAllViews();

                loadThemePreview();
            } else {
                new PreviewTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Waits 1000 ms on the calling thread's looper, then dismisses whatever progressDialog is
     * current. Errors during dismissal are ignored. Every caller here runs on the main thread.
     */
    public static void dismissDialogDelayed() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getProgressDialog().dismiss();
                    } catch (Exception e) {

                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the fragment's views and turns on drawing caches for the three layouts whose
     * getDrawingCache is read later: maskContainer by PreviewTask, finalImageLayout by the next
     * button, and magicEffectLayout.
     */
    public final void bindViews(View view) {
        themeRecycler = view.findViewById(R.id.Theme_recycler_view);

        try {
            // display is stored here and read later in onCreateView to size the preview, so bindViews
            // must run before that read.
            display = getActivity().getWindowManager().getDefaultDisplay();

            editButton = view.findViewById(R.id.imgEdit);
            mainImage = view.findViewById(R.id.imgMain);
            frameImage = view.findViewById(R.id.imgframe);
            frameMainImage = view.findViewById(R.id.imgframeMain);

            editButton.setOnClickListener(this);

            magicEffectLayout = view.findViewById(R.id.RL_MagicEffect);
            magicEffectLayout.setDrawingCacheEnabled(true);
            magicEffectLayout.buildDrawingCache();
            maskContainer = view.findViewById(R.id.RL_CPU);
            maskContainer.setDrawingCacheEnabled(true);
            maskContainer.buildDrawingCache();
            finalImageLayout = view.findViewById(R.id.FL_ImageFinal);

            finalImageLayout.setDrawingCacheEnabled(true);
            finalImageLayout.buildDrawingCache();

            editLayout = view.findViewById(R.id.RL_EditView);

            pendingDownloads = new ArrayList<>();
            storesLayout = view.findViewById(R.id.LL_Stores);
            // The stores branch in onClick does nothing beyond the shared clickCount increment.
            storesLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run after themeManager is set because the title comes from it. The reset button starts
     * with the edit icon, and onClick uses it as the edit-mode toggle.
     */
    public final void setupHeader(View view) {
        nextButton = view.findViewById(R.id.imgButtonImage);
        backgroundImage = view.findViewById(R.id.imgBgMain);
        nextButton.setVisibility(View.VISIBLE);

        TextView headerName = view.findViewById(R.id.txtHeaderName);
        headerName.setText(themeManager.getTitle());

        resetButton = view.findViewById(R.id.imgReset);
        resetButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(this);

        LinearLayout done = view.findViewById(R.id.LL_Done);
        done.setVisibility(View.VISIBLE);

        nextButton.setOnClickListener(this);
    }

    /**
     * Shows editedBitmap in mainImage, then starts the first MaskLoadTask after 1000 ms on the
     * main looper. Later tasks in the chain are started by MaskLoadTask.onPostExecute, and each
     * run reads maskIndex.
     */
    public void startMaskLoading(String themeName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mainImage.setImageBitmap(AppConstants.editedBitmap);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new MaskLoadTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Horizontal, non-reversed list. The new adapter is also stored in the adapter field, which
     * nextDownload notifies.
     */
    public void setupThemeList() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        themeRecycler.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter(getActivity(), themeItems);
        themeRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        clickCount++;

        if (i == R.id.LL_Stores) {


        } else if (i == R.id.imgButtonImage) {
            try {
                // Opens the filter screen with the composed image
                AppConstants.finalImage = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                startActivity(new Intent(getActivity(), PhotoFilterActivity.class));

                // finalImageLayout was snapshotted into finalImage above, before finish() tears
                // the screen down.
                getActivity().finish(); // Finishing current activity
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.imgReset) {
            if (BokehFrameActivity.mode == 0) {
                BokehFrameActivity.mode = 1;
                // Edit mode hides the effect layers, background and next button, and shows
                // editLayout with editedBitmap in mainImage under the frame. ImageTouchListener is
                // attached to mainImage.
                editLayout.setVisibility(View.VISIBLE);
                magicEffectLayout.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);

                mainImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                resetButton.setImageResource(R.drawable.ic_true);

                mainImage.setImageBitmap(AppConstants.editedBitmap);
                mainImage.setOnTouchListener(new ImageTouchListener());
            } else {
                // frameImage is hidden before editLayout is captured below.
                frameImage.setVisibility(View.GONE);

                editLayout.setDrawingCacheEnabled(true);
                editLayout.buildDrawingCache();

                // This capture becomes the working bitmap. Because mode stays 1, the new instance
                // added below uses it directly in loadThemePreview.
                AppConstants.workingBitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
                magicEffectLayout.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.GONE);
                editButton.setImageResource(R.drawable.ic_edit);
                // The touch listener comes off, and the cache is destroyed once the capture has
                // been made.
                mainImage.setOnTouchListener(null);

                editLayout.destroyDrawingCache();

                try {
                    magicEffectLayout.removeAllViews(); // Removing all previous views
                    maskContainer.removeAllViews();
                } catch (Exception e) {

                }


                // After 200 ms a new instance is added to R.id.Container. add, unlike replace,
                // leaves this fragment attached beneath it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                            MagicEffectFragment2 main = new MagicEffectFragment2();

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.Container, main);
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Needs the static activity set by onCreateView. The dialog can't be cancelled by back or an
     * outside touch, so in this class only dismissDialogDelayed closes it.
     */
    public static void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Parses def.json, installs a fresh GPU layout in maskContainer, sizes the edit and final
     * layouts, shows the theme's background and frame, then starts the mask chain or closes the
     * dialog. The background and frame are loaded in separate try blocks, so a failure in one
     * leaves the other untouched. It is called after PreviewTask, after an edit, and on a tap on a
     * downloaded theme.
     */
    public void loadThemePreview() {
        try {
            try {
                magicEffectLayout.removeAllViews();
                maskContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // parseThemes must run first: everything below reads themes.get(0).
            parseThemes();
            LayoutInflater layoutInflater = getHostActivity().getLayoutInflater();
            @SuppressLint("InflateParams") View gpuDrawingLayoutRoot = layoutInflater.inflate(R.layout.clg_layout_mask_portratit, null, false);
            // gpuImageView is replaced on every call, so MaskLoadTask always renders into the view
            // inside the layout just added to maskContainer.
            gpuImageView = gpuDrawingLayoutRoot.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout mainRelativeLayout = gpuDrawingLayoutRoot.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            mainRelativeLayout.setLayoutParams(layoutParams);
            mainRelativeLayout.setDrawingCacheEnabled(true);
            mainRelativeLayout.buildDrawingCache();
            maskContainer.addView(gpuDrawingLayoutRoot);

            RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            editLayout.setLayoutParams(editLayoutParams);
            // editLayout stays hidden until the reset button enters edit mode.
            editLayout.setVisibility(View.GONE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Background and frame are resolved under the theme folder, built the same way as
            // MaskLoadTask's folder for the mask files.
            String encodedDir = themeManager.getCategory().replace(" ", "%20") + "/" + themeManager.getThemeName().trim().replaceAll(".zip", "");
            Bitmap bitmap;
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            finalImageLayout.setLayoutParams(layoutParams1);

            try {
                // The file named by the theme's BG value is resolved inside the theme folder. A
                // name leading outside it throws there, and the catch below leaves backgroundImage
                // unchanged.
                File bgFile = new File(themeFilePath(encodedDir, themes.get(0).getBackground()));

                if (bgFile.exists()) {
                    RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                    // The file holds base64 text. readEncodedFile strips the marker and anything
                    // up to the first comma before the bytes are decoded as an ARGB_8888 image.
                    byte[] imageBytes = Base64.decode(readEncodedFile(bgFile.getPath()), Base64.DEFAULT);
                    Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                    // Stretched to the preview size whatever the source's aspect ratio.
                    bitmap = scaleBitmap(backgroundBitmap, previewWidth, previewHeight);

                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setLayoutParams(backgroundLayoutParams);
                    backgroundImage.setImageBitmap(bitmap);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The frame follows the same path as the background, read from the theme's Frame
                // value.
                File frameFile = new File(themeFilePath(encodedDir, themes.get(0).getFrame()));

                if (frameFile.exists()) {
                    RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                    byte[] imageBytes = Base64.decode(readEncodedFile(frameFile.getPath()), Base64.DEFAULT);
                    Bitmap frameBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                    // The same scaled bitmap is given to both frameImage and frameMainImage, each
                    // with its own preview-sized params.
                    bitmap = scaleBitmap(frameBitmap, previewWidth, previewHeight);

                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(frameLayoutParams);
                    frameImage.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams frameMainLayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                    frameMainImage.setLayoutParams(frameMainLayoutParams);
                    frameMainImage.setImageBitmap(bitmap);
                } else {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a theme or a mask (def.json missing or unreadable) there is nothing to
            // apply; the dialog is closed instead of starting the mask chain.
            if (themes.size() == 0 || themes.get(0).getMasks().size() == 0) {
                dismissDialogDelayed();
                return;
            }
            // maskIndex is 0 here on a fresh chain, because the previous chain's last
            // onPostExecute reset it.
            startMaskLoading(themeManager.getCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one mask: it filters the working bitmap as that mask's settings say, clips the
     * result through the mask image and adds it to magicEffectLayout. onPostExecute starts the
     * next run until every mask of the first theme is done.
     */
    public class MaskLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Theme folder relative to the app folder, built the same way as encodedDir in
         * loadThemePreview.
         */
        public String themeFolderPath;
        /**
         * The mask for this run, picked on the main thread by maskIndex.
         */
        public MaskSettings maskSettings;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            themeFolderPath = themeManager.getCategory().replace(" ", "%20") + "/" + themeManager.getThemeName().trim().replaceAll(".zip", "");

            // The runnable is queued on the main looper before doInBackground returns, and
            // onPostExecute is delivered after it on the same looper. So the runnable reads
            // maskIndex before onPostExecute increments it.
            getHostActivity().runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    // Each run starts from Bitmap.createBitmap(AppConstants.workingBitmap) rather
                    // than from the previous mask's output.
                    getGpuImageView().setImage(Bitmap.createBitmap(AppConstants.workingBitmap));
                    // Filters join the group in the order of the blocks below, and
                    // GPUImageFilterGroup applies them in that order.
                    filterGroup = new GPUImageFilterGroup();
                    maskSettings = (MaskSettings) ((Theme) getThemes().get(0)).getMasks().get(maskIndex);

                    boolean applyGpu = false;

                    // A switched-on effect marks the GPU result as used even if building its filter fails
                    try {
                        if (maskSettings.getBlurStatus().equals("ON")) {
                            try {
                                // The value is parsed as an integer and widened to float. "7"
                                // becomes 7.0f, while "7.5" throws, so no blur is added but
                                // applyGpu is still set.
                                float blurValue = Integer.parseInt(maskSettings.getBlurValue());
                                blurFilter = new GPUImageGaussianBlurFilter(blurValue);
                                filterGroup.addFilter(blurFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getGrayscaleStatus().equals("ON")) {
                            try {
                                // Saturation 0 removes all colour, which is how the grayscale
                                // switch is applied.
                                GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0F);
                                filterGroup.addFilter(grayscaleFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        // The blend effects share one pattern. The image is the effect's
                        // DefaultFile plus ".txt" in the theme folder, stored as base64 text and
                        // stretched to the preview size. Its alpha is scaled by the Opacity value
                        // through applyAlphaMask, and it becomes the filter's second input.
                        if (maskSettings.getBlendSaturationStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] saturationBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendSaturationDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap saturationBitmap = scaleBitmap(BitmapFactory.decodeByteArray(saturationBytes, 0, saturationBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter saturationFilter = new GPUImageSaturationBlendFilter();
                                // Opacity is parsed as an integer, and only its low 8 bits are
                                // used: "128" gives about half strength, while "300" gives alpha
                                // 44.
                                saturationFilter.setBitmap(applyAlphaMask(saturationBitmap, Integer.parseInt(maskSettings.getBlendSaturationOpacity())));
                                filterGroup.addFilter(saturationFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getPixelationStatus().equals("ON")) {
                            try {
                                pixelationFilter = new GPUImagePixelationFilter();
                                // The pixel size is parsed as a float, so "12" and "12.5" are both
                                // accepted.
                                pixelationFilter.setPixel(Float.parseFloat(maskSettings.getPixelationValue()));
                                filterGroup.addFilter(pixelationFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getSepiaStatus().equals("ON")) {
                            try {
                                // Sepia is applied at the full intensity 1.0 whenever it is
                                // switched on. The JSON supplies no value for it.
                                sepiaFilter = new GPUImageSepiaToneFilter(1.0f);
                                filterGroup.addFilter(sepiaFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getSketchStatus().equals("ON")) {
                            try {
                                sketchFilter = new GPUImageSketchFilter();
                                filterGroup.addFilter(sketchFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getPosterizeStatus().equals("ON")) {
                            try {
                                // The posterize level count must parse as an integer. A
                                // non-integer value leaves the filter out but still sets applyGpu.
                                int posterizeValue = Integer.parseInt(maskSettings.getPosterizeValue());
                                posterizeFilter = new GPUImagePosterizeFilter(posterizeValue);
                                filterGroup.addFilter(posterizeFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendDarkenStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                // A file name leading outside the theme folder makes themeFilePath
                                // throw. The inner catch drops this blend while applyGpu is still
                                // set.
                                byte[] darkenBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendDarkenDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap darkenBitmap = scaleBitmap(BitmapFactory.decodeByteArray(darkenBytes, 0, darkenBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter darkenFilter = new GPUImageDarkenBlendFilter();
                                darkenFilter.setBitmap(applyAlphaMask(darkenBitmap, Integer.parseInt(maskSettings.getBlendDarkenOpacity())));
                                filterGroup.addFilter(darkenFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendAlphaStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] alphaBlendBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendAlphaDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap alphaBlendBitmap = scaleBitmap(BitmapFactory.decodeByteArray(alphaBlendBytes, 0, alphaBlendBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter alphaBlendFilter = new GPUImageAlphaBlendFilter();
                                alphaBlendFilter.setBitmap(applyAlphaMask(alphaBlendBitmap, Integer.parseInt(maskSettings.getBlendAlphaOpacity())));
                                // As with every blend, an unreadable or undecodable file drops
                                // only this filter, and the rest of the group is still built.
                                filterGroup.addFilter(alphaBlendFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendDivideStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] divideBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendDivideDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap divideBitmap = scaleBitmap(BitmapFactory.decodeByteArray(divideBytes, 0, divideBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter divideFilter = new GPUImageDivideBlendFilter();
                                divideFilter.setBitmap(applyAlphaMask(divideBitmap, Integer.parseInt(maskSettings.getBlendDivideOpacity())));
                                filterGroup.addFilter(divideFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendColorStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] colorBlendBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendColorDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap colorBlendBitmap = scaleBitmap(BitmapFactory.decodeByteArray(colorBlendBytes, 0, colorBlendBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter colorBlendFilter = new GPUImageColorBlendFilter();
                                colorBlendFilter.setBitmap(applyAlphaMask(colorBlendBitmap, Integer.parseInt(maskSettings.getBlendColorOpacity())));
                                filterGroup.addFilter(colorBlendFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendDifferenceStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] differenceBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendDifferenceDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap differenceBitmap = scaleBitmap(BitmapFactory.decodeByteArray(differenceBytes, 0, differenceBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter differenceFilter = new GPUImageDifferenceBlendFilter();
                                differenceFilter.setBitmap(applyAlphaMask(differenceBitmap, Integer.parseInt(maskSettings.getBlendDifferenceOpacity())));
                                filterGroup.addFilter(differenceFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendDodgeStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] dodgeBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendDodgeDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap dodgeBitmap = scaleBitmap(BitmapFactory.decodeByteArray(dodgeBytes, 0, dodgeBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter dodgeFilter = new GPUImageColorDodgeBlendFilter();
                                dodgeFilter.setBitmap(applyAlphaMask(dodgeBitmap, Integer.parseInt(maskSettings.getBlendDodgeOpacity())));
                                filterGroup.addFilter(dodgeFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendExclusionStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] exclusionBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendExclusionDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap exclusionBitmap = scaleBitmap(BitmapFactory.decodeByteArray(exclusionBytes, 0, exclusionBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter exclusionFilter = new GPUImageExclusionBlendFilter();
                                exclusionFilter.setBitmap(applyAlphaMask(exclusionBitmap, Integer.parseInt(maskSettings.getBlendExclusionOpacity())));
                                filterGroup.addFilter(exclusionFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendHueStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                // The hue overlay is turned 180 degrees and then mirrored
                                // horizontally, a net vertical flip. A pixel at (x, y) moves to
                                // (w-1-x, h-1-y) and then to (x, h-1-y).
                                byte[] flipBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendHueDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap flipBitmap = scaleBitmap(BitmapFactory.decodeByteArray(flipBytes, 0, flipBytes.length, options), previewWidth, previewHeight);
                                Matrix rotateMatrix = new Matrix();
                                rotateMatrix.setRotate(180.0F);
                                Bitmap rotatedBitmap = Bitmap.createBitmap(flipBitmap, 0, 0, flipBitmap.getWidth(), flipBitmap.getHeight(), rotateMatrix, true);
                                Matrix flipMatrix = new Matrix();
                                flipMatrix.preScale(-1.0f, 1.0f);
                                Bitmap flippedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), flipMatrix, true);
                                GPUImageTwoInputFilter hueFilter = new GPUImageHueBlendFilter();
                                hueFilter.setBitmap(applyAlphaMask(flippedBitmap, Integer.parseInt(maskSettings.getBlendHueOpacity())));
                                filterGroup.addFilter(hueFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendAddStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] addBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendAddDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap addBitmap = scaleBitmap(BitmapFactory.decodeByteArray(addBytes, 0, addBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter addFilter = new GPUImageAddBlendFilter();
                                addFilter.setBitmap(applyAlphaMask(addBitmap, Integer.parseInt(maskSettings.getBlendAddOpacity())));
                                filterGroup.addFilter(addFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendDisolveStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] dissolveBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendDisolveDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap dissolveBitmap = scaleBitmap(BitmapFactory.decodeByteArray(dissolveBytes, 0, dissolveBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter dissolveFilter = new GPUImageDissolveBlendFilter();
                                dissolveFilter.setBitmap(applyAlphaMask(dissolveBitmap, Integer.parseInt(maskSettings.getBlendDisolveOpacity())));
                                // Dissolve reads its settings from the getters spelled
                                // BlendDisolve, matching the "BlendDisolve" key parseThemes reads.
                                filterGroup.addFilter(dissolveFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendLuminosityStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] luminosityBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendLuminosityDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap luminosityBitmap = scaleBitmap(BitmapFactory.decodeByteArray(luminosityBytes, 0, luminosityBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter luminosityFilter = new GPUImageLuminosityBlendFilter();
                                luminosityFilter.setBitmap(applyAlphaMask(luminosityBitmap, Integer.parseInt(maskSettings.getBlendLuminosityOpacity())));
                                filterGroup.addFilter(luminosityFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendMultiplyStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] multiplyBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendMultiplyDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap multiplyBitmap = scaleBitmap(BitmapFactory.decodeByteArray(multiplyBytes, 0, multiplyBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter multiplyFilter = new GPUImageMultiplyBlendFilter();
                                multiplyFilter.setBitmap(applyAlphaMask(multiplyBitmap, Integer.parseInt(maskSettings.getBlendMultiplyOpacity())));
                                filterGroup.addFilter(multiplyFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendColorBurnStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] colorBurnBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendColorBurnDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap colorBurnBitmap = scaleBitmap(BitmapFactory.decodeByteArray(colorBurnBytes, 0, colorBurnBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter colorBurnFilter = new GPUImageColorBurnBlendFilter();
                                colorBurnFilter.setBitmap(applyAlphaMask(colorBurnBitmap, Integer.parseInt(maskSettings.getBlendColorBurnOpacity())));
                                filterGroup.addFilter(colorBurnFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendHardLightStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] hardLightBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendHardLightDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap hardLightBitmap = scaleBitmap(BitmapFactory.decodeByteArray(hardLightBytes, 0, hardLightBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter hardLightFilter = new GPUImageHardLightBlendFilter();
                                hardLightFilter.setBitmap(applyAlphaMask(hardLightBitmap, Integer.parseInt(maskSettings.getBlendHardLightOpacity())));
                                filterGroup.addFilter(hardLightFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendOverlayStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] overlayBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendOverlayDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap overlayBitmap = scaleBitmap(BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter overlayFilter = new GPUImageOverlayBlendFilter();
                                overlayFilter.setBitmap(applyAlphaMask(overlayBitmap, Integer.parseInt(maskSettings.getBlendOverlayOpacity())));
                                filterGroup.addFilter(overlayFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendLinearBurnStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] linearBurnBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendLinearBurnDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap linearBurnBitmap = scaleBitmap(BitmapFactory.decodeByteArray(linearBurnBytes, 0, linearBurnBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter linearBurnFilter = new GPUImageLinearBurnBlendFilter();
                                linearBurnFilter.setBitmap(applyAlphaMask(linearBurnBitmap, Integer.parseInt(maskSettings.getBlendLinearBurnOpacity())));
                                filterGroup.addFilter(linearBurnFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendLightenStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] lightenBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendLightenDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap lightenBitmap = scaleBitmap(BitmapFactory.decodeByteArray(lightenBytes, 0, lightenBytes.length, options), previewWidth, previewHeight);
                                GPUImageTwoInputFilter lightenFilter = new GPUImageLightenBlendFilter();
                                lightenFilter.setBitmap(applyAlphaMask(lightenBitmap, Integer.parseInt(maskSettings.getBlendLightenOpacity())));
                                filterGroup.addFilter(lightenFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendScreenStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] screenBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendScreenDefaultFile() + ".txt")), Base64.DEFAULT);
                                // Screen and soft light use createScaledBitmap without filtering,
                                // so they are sampled nearest-neighbour rather than through
                                // scaleBitmap.
                                Bitmap screenBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(screenBytes, 0, screenBytes.length, options), previewWidth, previewHeight, false);
                                GPUImageTwoInputFilter screenFilter = new GPUImageScreenBlendFilter();
                                screenFilter.setBitmap(applyAlphaMask(screenBitmap, Integer.parseInt(maskSettings.getBlendScreenOpacity())));
                                filterGroup.addFilter(screenFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        if (maskSettings.getBlendSoftLightStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                byte[] softLightBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.getBlendSoftLightDefaultFile() + ".txt")), Base64.DEFAULT);
                                Bitmap softLightBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(softLightBytes, 0, softLightBytes.length, options), previewWidth, previewHeight, false);
                                GPUImageTwoInputFilter softLightFilter = new GPUImageSoftLightBlendFilter();
                                softLightFilter.setBitmap(applyAlphaMask(softLightBitmap, Integer.parseInt(maskSettings.getBlendSoftLightOpacity())));
                                filterGroup.addFilter(softLightFilter);
                            } catch (Exception e) {

                            }
                            applyGpu = true;
                        }
                    } catch (Exception e) {

                    }

                    try {
                        Bitmap finalBitmap;
                        // applyGpu chooses the source: the GPU view's capture with the group
                        // applied, or the working bitmap itself when no effect was switched on.
                        if (applyGpu) {
                            getGpuImageView().setFilter(filterGroup);
                            finalBitmap = Bitmap.createBitmap(getGpuImageView().capture());
                        } else {
                            finalBitmap = AppConstants.workingBitmap;
                        }

                        LayoutInflater layoutInflater = getHostActivity().getLayoutInflater();
                        // Each run inflates its own layout and adds it to magicEffectLayout, so
                        // the masked layers stack in mask order with the last mask on top.
                        @SuppressLint("InflateParams") View rawView = layoutInflater.inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView croppedImageView = rawView.findViewById(R.id.imgCroppdImage);
                        ImageView blurredImageView = rawView.findViewById(R.id.blur);
                        FrameLayout.LayoutParams croppedLayoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
                        croppedImageView.setLayoutParams(croppedLayoutParams);
                        croppedImageView.setAdjustViewBounds(true);

                        MaskableFrameLayout maskableFrameLayout = rawView.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams maskableLayoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
                        maskableFrameLayout.setLayoutParams(maskableLayoutParams);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        AppConstants.blur(finalBitmap, 1.0F, 3);
                        croppedImageView.setImageBitmap(finalBitmap);

                        // The touch listener is attached only to unfiltered layers. Each run also
                        // sets the reset button's visibility, so the last mask decides its final
                        // state.
                        if (!applyGpu) {
                            croppedImageView.setOnTouchListener(new ImageTouchListener());
                            resetButton.setVisibility(View.GONE);
                        } else {
                            croppedImageView.setOnTouchListener(null);
                            resetButton.setVisibility(View.VISIBLE);
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask image is MaskName plus ".txt" in the theme folder, decoded from
                        // base64 and stretched to the preview without filtering.
                        byte[] maskBytes = Base64.decode(readEncodedFile(themeFilePath(themeFolderPath, maskSettings.maskName + ".txt")), Base64.DEFAULT);

                        AppConstants.maskBitmap = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length, options);

                        AppConstants.maskBitmap = Bitmap.createScaledBitmap(AppConstants.maskBitmap, previewWidth, previewHeight, false);
                        maskableFrameLayout.setMask(new BitmapDrawable(getHostActivity().getResources(), AppConstants.maskBitmap));
                        // The field is cleared once the mask drawable wraps the bitmap; the
                        // drawable holds its own reference to it.
                        AppConstants.maskBitmap = null;

                        magicEffectLayout.addView(rawView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (((Theme) getThemes().get(0)).getMasks().size() > (maskIndex + 1)) {
                maskIndex++;
                new MaskLoadTask().execute();
            } else {
                maskIndex = 0;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
                magicEffectLayout.setLayoutParams(layoutParams);
                getGpuImageView().setVisibility(View.GONE);
                dismissDialogDelayed();
            }
        }

    }
    /**
     * Trimmed file name of the current download. The receiver uses it to find the zip in the temp
     * folder.
     */
    public String themeFileName;

    /**
     * Rebuilds themes from the "THEMES" array of def.json. Each entry has BG, flag, Frame and a
     * Masks array. Each effect is read in its own try, so a missing effect key leaves that setting
     * as MaskSettings has it. A failure in BG, flag, Frame or the Masks array stops that theme's
     * remaining fields, but the theme is still added with the masks read so far. If readThemeJson
     * returns null, the JSONObject constructor throws and themes stays empty.
     */
    public void parseThemes() {
        themes = new ArrayList<>();
        try {
            if (themes.size() > 0) {
                themes.clear();
            }
            JSONObject object = new JSONObject(readThemeJson());
            // Masks are kept in JSON order, which is the order MaskLoadTask applies and stacks
            // them.
            JSONArray mainArray = object.getJSONArray("THEMES");

            for (int i = 0; i < mainArray.length(); i++) {
                themeJson = mainArray.getJSONObject(i);

                Theme theme = new Theme("", "", "", new ArrayList());

                try {
                    theme.setBackground(themeJson.getString("BG"));
                    theme.setFlag(themeJson.getString("flag"));
                    theme.setFrame(themeJson.getString("Frame"));

                    JSONArray maskJsonArray = themeJson.getJSONArray("Masks");
                    for (int k = 0; k < maskJsonArray.length(); k++) {
                        JSONObject maskJsonObject = maskJsonArray.getJSONObject(k);
                        MaskSettings maskSettings = new MaskSettings();

                        try {
                            // Status and Value are both read as strings. MaskLoadTask later
                            // compares the status with "ON" and parses the value.
                            maskSettings.setBlurStatus(maskJsonObject.getJSONObject("Blur").getString("Status"));
                            maskSettings.setBlurValue(maskJsonObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setPixelationStatus(maskJsonObject.getJSONObject("Pixelation").getString("Status"));
                            maskSettings.setPixelationValue(maskJsonObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setSepiaStatus(maskJsonObject.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setGrayscaleStatus(maskJsonObject.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setMonochromeStatus(maskJsonObject.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setSketchStatus(maskJsonObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {

                        }

                        try {
                            // MaskName picks the mask image file, MaskName plus ".txt", for this
                            // entry.
                            maskSettings.setMaskName(maskJsonObject.getString("MaskName"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setPosterizeStatus(maskJsonObject.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(maskJsonObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setCurveStatus(maskJsonObject.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(maskJsonObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendDifferenceStatus(maskJsonObject.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity(maskJsonObject.getJSONObject("BlendDifference").getString("Opacity"));
                            maskSettings.setBlendDifferenceDefaultFile(maskJsonObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendColorBurnStatus(maskJsonObject.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity(maskJsonObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                            maskSettings.setBlendColorBurnDefaultFile(maskJsonObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendDodgeStatus(maskJsonObject.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity(maskJsonObject.getJSONObject("BlendDodge").getString("Opacity"));
                            maskSettings.setBlendDodgeDefaultFile(maskJsonObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendDarkenStatus(maskJsonObject.getJSONObject("BlendDarken").getString("Status"));
                            maskSettings.setBlendDarkenOpacity(maskJsonObject.getJSONObject("BlendDarken").getString("Opacity"));
                            maskSettings.setBlendDarkenDefaultFile(maskJsonObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            maskSettings.setBlendDisolveStatus(maskJsonObject.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity(maskJsonObject.getJSONObject("BlendDisolve").getString("Opacity"));
                            maskSettings.setBlendDisolveDefaultFile(maskJsonObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendExclusionStatus(maskJsonObject.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity(maskJsonObject.getJSONObject("BlendExclusion").getString("Opacity"));
                            maskSettings.setBlendExclusionDefaultFile(maskJsonObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendHardLightStatus(maskJsonObject.getJSONObject("BlendHardLight").getString("Status"));
                            maskSettings.setBlendHardLightOpacity(maskJsonObject.getJSONObject("BlendHardLight").getString("Opacity"));
                            maskSettings.setBlendHardLightDefaultFile(maskJsonObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendLightenStatus(maskJsonObject.getJSONObject("BlendLighten").getString("Status"));
                            maskSettings.setBlendLightenOpacity(maskJsonObject.getJSONObject("BlendLighten").getString("Opacity"));
                            maskSettings.setBlendLightenDefaultFile(maskJsonObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendAddStatus(maskJsonObject.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity(maskJsonObject.getJSONObject("BlendAdd").getString("Opacity"));
                            maskSettings.setBlendAddDefaultFile(maskJsonObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendDivideStatus(maskJsonObject.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity(maskJsonObject.getJSONObject("BlendDivide").getString("Opacity"));
                            maskSettings.setBlendDivideDefaultFile(maskJsonObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendMultiplyStatus(maskJsonObject.getJSONObject("BlendMultiply").getString("Status"));
                            maskSettings.setBlendMultiplyOpacity(maskJsonObject.getJSONObject("BlendMultiply").getString("Opacity"));
                            maskSettings.setBlendMultiplyDefaultFile(maskJsonObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendOverlayStatus(maskJsonObject.getJSONObject("BlendOverlay").getString("Status"));
                            maskSettings.setBlendOverlayOpacity(maskJsonObject.getJSONObject("BlendOverlay").getString("Opacity"));
                            maskSettings.setBlendOverlayDefaultFile(maskJsonObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendScreenStatus(maskJsonObject.getJSONObject("BlendScreen").getString("Status"));
                            maskSettings.setBlendScreenOpacity(maskJsonObject.getJSONObject("BlendScreen").getString("Opacity"));
                            maskSettings.setBlendScreenDefaultFile(maskJsonObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendAlphaStatus(maskJsonObject.getJSONObject("BlendAlpha").getString("Status"));
                            maskSettings.setBlendAlphaOpacity(maskJsonObject.getJSONObject("BlendAlpha").getString("Opacity"));
                            maskSettings.setBlendAlphaDefaultFile(maskJsonObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendColorStatus(maskJsonObject.getJSONObject("BlendColor").getString("Status"));
                            maskSettings.setBlendColorOpacity(maskJsonObject.getJSONObject("BlendColor").getString("Opacity"));
                            maskSettings.setBlendColorDefaultFile(maskJsonObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendHueStatus(maskJsonObject.getJSONObject("BlendHue").getString("Status"));
                            maskSettings.setBlendHueOpacity(maskJsonObject.getJSONObject("BlendHue").getString("Opacity"));
                            maskSettings.setBlendHueDefaultFile(maskJsonObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendSaturationStatus(maskJsonObject.getJSONObject("BlendSaturation").getString("Status"));
                            maskSettings.setBlendSaturationOpacity(maskJsonObject.getJSONObject("BlendSaturation").getString("Opacity"));
                            maskSettings.setBlendSaturationDefaultFile(maskJsonObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendLuminosityStatus(maskJsonObject.getJSONObject("BlendLuminosity").getString("Status"));
                            maskSettings.setBlendLuminosityOpacity(maskJsonObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                            maskSettings.setBlendLuminosityDefaultFile(maskJsonObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendLinearBurnStatus(maskJsonObject.getJSONObject("BlendLinearBurn").getString("Status"));
                            maskSettings.setBlendLinearBurnOpacity(maskJsonObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            maskSettings.setBlendLinearBurnDefaultFile(maskJsonObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendSoftLightStatus(maskJsonObject.getJSONObject("BlendSoftLight").getString("Status"));
                            maskSettings.setBlendSoftLightOpacity(maskJsonObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                            maskSettings.setBlendSoftLightDefaultFile(maskJsonObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        try {
                            maskSettings.setBlendSubtractStatus(maskJsonObject.getJSONObject("BlendSubtract").getString("Status"));
                            maskSettings.setBlendSubtractOpacity(maskJsonObject.getJSONObject("BlendSubtract").getString("Opacity"));
                            maskSettings.setBlendSubtractDefaultFile(maskJsonObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {

                        }

                        // Added even if every effect key was missing, so each JSON mask entry
                        // becomes one MaskLoadTask run.
                        theme.masks.add(maskSettings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                themes.add(theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the selected theme's def.json as UTF-8. The path is storage root + separator +
     * appFolder + category (spaces as %20) + "/" + theme file without ".zip" + "/def.json".
     * Returns null if the file cannot be read.
     */
    public String readThemeJson() {
        try {
            File themeFile = new File(storageDir + AppConstants.separator + AppConstants.appFolder + (themeManager.getCategory().replace(" ", "%20") + "/" + themeManager.getThemeName().replaceAll(".zip", ""))+"/def.json");
            FileInputStream fis = new FileInputStream(themeFile);
            byte[] encodedString = new byte[fis.available()];
            fis.read(encodedString);
            fis.close();
            return new String(encodedString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Shows one thumbnail per theme item. A tap loads a theme already on disk, or queues its zip
     * for download. Downloads run one at a time through DownloadManager and a receiver registered
     * on the host activity.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<MagicEffectFragment2.ThemeAdapter.ThemeViewHolder> {
        public ArrayList<ThemeItem> items;
        public Context context;
        /**
         * Set to the full display width and used to size the holder's icons by percentage.
         */
        public int itemWidth;
        public Display display;
        public Activity activity;
        public boolean isDownloading = false;


        /**
         * The context must be an Activity, because it is cast to get the window manager and later
         * to register the download receiver.
         */
        public ThemeAdapter(Context context, ArrayList<ThemeItem> items) {
            this.context = context;
            this.items = items;
            this.activity = (Activity) context;
            this.display = activity.getWindowManager().getDefaultDisplay();

            int height = display.getHeight();
            int width = display.getWidth();
            itemWidth = width;
            int spacing = itemWidth * 28 / 100;
        }


        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.pipfilter_buttom_sub_adapter_layout, parent, false);
            // Replaced with the parent's context, which the Glide request in onBindViewHolder
            // uses.
            context = parent.getContext();
            return new ThemeViewHolder(view);
        }

        /**
         * A theme counts as downloaded when its folder holds bg.txt. In that case the download
         * icon is hidden and the thumbnail is the local .jpg named like the zip. Otherwise the
         * thumbnail address is getBaseUrl() + thumbPath + the same .jpg name.
         */
        @Override
        public void onBindViewHolder(ThemeViewHolder holder, final int position) {
            try {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                String externalStorage = Environment.getExternalStorageDirectory().toString();
                // The folder is relative to the app folder: category with spaces as %20, then the
                // item's file name without ".zip".
                String themePath = (themeManager.getCategory().replace(" ", "%20") + "/" + items.get(position).getFileName().replaceAll(".zip", ""));


                try {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    boolean folderExists = AppConstants.fileExists(themePath, "bg.txt");
                    if (folderExists) {
                        holder.downloadIcon.setVisibility(View.GONE);

                        Uri uri = Uri.fromFile(new File(externalStorage + AppConstants.separator + AppConstants.appFolder + (themeManager.getCategory().replace(" ", "%20") + "/" + items.get(position).getFileName().replaceAll(".zip", "")) + "/" + items.get(position).getFileName().replaceAll(".zip", ".jpg")));
                        holder.thumbnail.setImageURI(uri);
                    } else {
                        RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable();
                        requestBuilder = requestBuilder.load(themeManager.getBaseUrl() + AppConstants.thumbPath + items.get(position).getFileName().replaceAll(".zip", ".jpg"));
                        requestBuilder.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(holder.thumbnail);
                    }

                    // Queued positions keep their progress overlay when rebound, until
                    // nextDownload drops them and refreshes the list.
                    if (pendingDownloads.contains(position)) {
                        holder.progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressLayout.setVisibility(View.GONE);
                    }

                    // The listener captures this bind's position. Because getItemViewType returns
                    // the position, a holder is only reused for the same position.
                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int pos = position;
                                items.get(pos).getFileName().trim().replaceAll(" ", "#20");
                                String dirPath = (themeManager.getCategory().replace(" ", "%20") + "/" + items.get(position).getFileName().replaceAll(".zip", ""));
                                // Loading needs both bg.txt and m1.txt in the theme folder;
                                // otherwise the tap queues a download.
                                if (AppConstants.fileExists(dirPath, "bg.txt") && AppConstants.fileExists(dirPath, "m1.txt")) {
                                    showProgressDialog();
                                    // The theme name is set before loadThemePreview so that
                                    // parseThemes and the path builders read the tapped theme. The
                                    // preview size is recomputed and maskContainer cleared first.
                                    themeManager.setThemeName(items.get(position).getFileName());
                                    previewWidth = display.getWidth();
                                    previewHeight = previewWidth * 140 / 100;

                                    getCpuLayout().removeAllViews();

                                    loadThemePreview();
                                } else {
                                    // A repeated tap on a queued theme does not add it twice.
                                    if (!pendingDownloads.contains(pos)) {
                                        pendingDownloads.add(pos);
                                    }

                                    // Only a tap on an idle adapter starts a download. Later taps
                                    // only join the queue, which nextDownload drains in order.
                                    if (!isDownloading) {
                                        isDownloading = true;
                                        startDownload(pos);
                                    }

                                    holder.progressLayout.setVisibility(View.VISIBLE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            int size = items.size();
            return size;
        }

        /**
         * Ids are positions, so they change if the list is reordered.
         */
        @Override
        public long getItemId(int id) {
            return (long) id;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Holds one theme cell: thumbnail, download icon, lock icon and progress overlay.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, downloadIcon, lockIcon;
            public FrameLayout progressLayout;

            public ThemeViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                this.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);

                this.lockIcon = (ImageView) view.findViewById(R.id.lock);

                this.progressLayout = (FrameLayout) view.findViewById(R.id.LL_Progress);


                // Icon sizes follow itemWidth. At 1080 the download icon is 32 px (1080 * 3 / 100
                // = 32) and the lock icon 43 px, each with 10 px margins on three sides.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth * 3 / 100, itemWidth * 3 / 100);
                layoutParams.setMargins(itemWidth * 1 / 100, itemWidth * 1 / 100, itemWidth * 1 / 100, 0);
                this.downloadIcon.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(itemWidth * 4 / 100, itemWidth * 4 / 100);
                layoutParams1.setMargins(itemWidth * 1 / 100, itemWidth * 1 / 100, itemWidth * 1 / 100, 0);
                this.lockIcon.setLayoutParams(layoutParams1);
            }
        }

        /**
         * Runs for every download-complete broadcast but only queries downloadId, the most
         * recently enqueued download. On success the zip is unpacked, deleted and the queue
         * advances. On failure, or an IOException from unzip, the head is dropped and the queue
         * advances the same way.
         */
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // If the query finds no row, the broadcast is ignored. Statuses other than success
                // and failure, such as running or paused, also change nothing.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            // Must match the destination set in startDownload: appFolder +
                            // "temp/" + the trimmed file name under external storage.
                            File srcFile = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/" + themeFileName);
                            // The zip is unpacked into the category folder, and deleted only after
                            // unzip returns without throwing.
                            String destDir = Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + themeManager.getCategory().replace(" ", "%20");
                            AppConstants.unzip(srcFile, destDir);

                            boolean isDeleted = srcFile.delete();
                            if (!isDeleted) {
                                downloadRequest.setDescription("Download Complete");
                            }

                            // The queue advances after a successful unpack whether or not the zip
                            // could be deleted.
                            nextDownload();

                        } catch (IOException e) {
                            e.printStackTrace();
                            nextDownload();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String failedReason = "Download failed";
                        downloadRequest.setDescription(failedReason);
                        nextDownload();

                    }
                }
                cursor.close();
            }
        };

        /**
         * Drops the head of the queue after a finished, failed or unpack-failed download and starts
         * the next one, or unregisters the receiver once the queue is empty.
         */
        public final void nextDownload() {
            try {
                // The literal 0 selects List.remove(int index), so the head of the queue is
                // dropped and not an item equal to 0.
                pendingDownloads.remove(0);
                if (pendingDownloads.size() != 0) {
                    startDownload(pendingDownloads.get(0));
                } else {
                    isDownloading = false;
                    // The receiver is unregistered once the queue is empty, and the next
                    // startDownload registers it again.
                    activity.unregisterReceiver(downloadReceiver);
                }

            } catch (Exception e) {

            } finally {
                // The finally block refreshes the list even when an exception is swallowed, so
                // progress overlays and download icons reflect the new queue. The adapter field
                // refers to this same adapter when setupThemeList created it.
                notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Enqueues the zip for position pos into the temp folder under the app folder, then
         * registers downloadReceiver for completion broadcasts. The destination and themeFileName
         * must match what the receiver rebuilds to find the file.
         */
        public final void startDownload(int pos) {
            File tempDir = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // " Heart Frame.zip " becomes "Heart%20Frame.zip" for the address, while themeFileName
            // keeps "Heart Frame.zip" for the local file.
            encodedThemeName = items.get(pos).getFileName().trim().replaceAll(" ", "%20");
            themeFileName = items.get(pos).getFileName();
            themeFileName = themeFileName.trim();
            Uri uri = Uri.parse(themeManager.getBaseUrl() + AppConstants.zipPath + encodedThemeName);

            downloadRequest = new DownloadManager.Request(uri);

            // Wi-Fi or mobile data is allowed but not roaming, and the file goes to the public
            // external directory AppConstants.separator + appFolder + "temp/".
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading").setDescription("Themes Downloading, Please Wait ...").setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + "temp/", themeFileName);

            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites downloadId, so the receiver follows only this newest download.
            downloadId = downloadManager.enqueue(downloadRequest);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);

        }


    }
}
