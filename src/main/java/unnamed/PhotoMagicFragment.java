/*
 * Places a user photo inside a downloaded theme and stacks one GPU-filtered, mask-shaped layer per
 * theme mask on top of it. onCreateView, the square toggle and a tap on a downloaded thumbnail
 * each pick a canvas size from which of pdef.json and sdef.json exist: display width by width ×
 * 140 / 100 for portrait, or width by width for square. They then call loadPortraitTheme or
 * loadSquareTheme, which parse that JSON into the static themes list, size the views, draw the
 * first theme's background and frame, and call showPreview. showPreview starts a chain of
 * ApplyEffectsTask runs driven by the static maskIndex; each run normally adds one layer to
 * magicEffectLayout, and the last run hides the progress dialog. Much of the state is static and
 * shared by the fragment, its ThemeAdapter and the task, and AppConstants.frameBitmap, the photo
 * every layer starts from, must be set before any load.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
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
import com.melbera.photoeffects.MaskableFrameLayout.MaskableFrameLayout;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the click listener for the header buttons, and onClick tells them apart by view
 * id. Touch listeners set in this class are ImageTouchListener instances, not the fragment.
 */
public class PhotoMagicFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Header button whose click copies finalImageLayout's drawing cache into
     * AppConstants.finalImage and moves on to PhotoFilterActivity. It is hidden while the photo is
     * being positioned in edit mode.
     */
    public ImageView imageButton;
    /**
     * Incremented at the start of every onClick, before the view id is checked. Because it is
     * static, the count is kept across fragment instances, including the ones created when edit
     * mode ends.
     */
    public static int clickCount = 1;

    /**
     * The filter fields are static and rebuilt on every ApplyEffectsTask run. filterGroup is
     * replaced before each mask, so effects from one mask never carry into the next mask's group.
     * The single-effect fields only hold the latest instance created.
     */
    public static GPUImageFilterGroup filterGroup;
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaToneFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;


    /**
     * Read once when the class is loaded. Theme paths here are this root + AppConstants.separator
     * + AppConstants.appFolder + category + "/" + theme folder, so theme files must sit under the
     * external storage root.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().toString();

    /**
     * Container for the effect layers, one inflated view per processed mask, added by
     * ApplyEffectsTask in mask order. It is emptied before each theme load and when edit mode
     * ends, so layers from an earlier theme or photo position don't stay under new ones.
     */
    public static RelativeLayout magicEffectLayout;

    /**
     * Holds mainImage and frameImage while the user positions the photo. Each theme load sizes it
     * to the canvas and hides it. When edit mode ends, its drawing cache becomes the new
     * AppConstants.frameBitmap.
     */
    public static RelativeLayout editLayout;
    /**
     * Source of the category, theme name, base URL and the content marker that readFileContent
     * strips. It is static so that the static readFileContent and the adapter read the same
     * instance.
     */
    public static ThemeConfig themeConfig;
    /**
     * Used in onCreateView for the single query that loads the current category's theme items.
     */
    public MelbeRaDatabase database;


    /**
     * Theme items of the current category, from the database. ThemeAdapter keeps a reference to
     * this same list as its themes field and binds the thumbnails from it.
     */
    public static ArrayList<ThemeItem> themeItems;
    /**
     * Parsed entries from pdef.json or sdef.json, rebuilt by each parse. Only index 0 is read for
     * the background, the frame and the mask layers.
     */
    public static ArrayList<Theme> themes;
    /**
     * True while the portrait layout is shown. The square button flips it, and a tap on a theme
     * that has both JSON files resets it to true.
     */
    public static boolean portraitMode = true;


    /**
     * frameImage and frameMainImage both receive the theme frame. frameImage is the one toggled
     * with edit mode, shown together with the photo while it is positioned. bgImage shows the
     * theme background and is hidden when the theme has none, and during edit mode.
     */
    public static ImageView frameMainImage, frameImage, bgImage;
    /**
     * Shows AppConstants.frameBitmap inside editLayout. It is visible and draggable, through
     * ImageTouchListener, only in edit mode.
     */
    public ImageView mainImage;
    /**
     * Canvas size shared by every view, layer, mask and blend bitmap. Width is always the display
     * width; height is width × 140 / 100 for portrait, or equal to the width for square. Example:
     * a display 1080 px wide gives a 1080 × 1512 portrait canvas or a 1080 × 1080 square one. Set
     * both before calling a load method, because the load and the tasks read them.
     */
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * Default display, set in bindViews. Only its width is used, to size the canvas, so it must be
     * set before onCreateView computes canvasWidth.
     */
    public Display display;
    /**
     * 0 while the effect layers are shown, 1 while the photo is being positioned; each imgReset
     * click flips it.
     */
    public int editMode = 0;
    /**
     * Holds the JSON object of the theme being parsed. After a parse it refers to the last entry
     * of the THEMES array.
     */
    public JSONObject currentTheme;
    /**
     * squareButton switches between layouts and is hidden when a theme has only one of the two
     * JSON files. resetButton toggles edit mode and swaps between the ic_edit and ic_true icons.
     */
    public ImageView squareButton, resetButton, editButton;
    /**
     * Horizontal list of theme thumbnails, bound in setupThemeList to a ThemeAdapter over
     * themeItems.
     */
    public static RecyclerView themeRecyclerView;
    public ThemeAdapter themeAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * The dialog currently tracked. Each showProgressDialog call replaces it with a new dialog;
     * hideProgressDialog dismisses whatever it refers to one second after being called.
     */
    public static ProgressDialog progressDialog;
    /**
     * Host activity saved in onCreateView. The static showProgressDialog, the load methods (for
     * inflating) and ApplyEffectsTask (to reach the UI thread) all use it.
     */
    public static Activity activity;
    /**
     * Layout whose drawing cache the done button copies into AppConstants.finalImage; each load
     * sizes it to the canvas.
     */
    public static RelativeLayout finalImageLayout;
    /**
     * Static container for the inflated GPU layout. The load methods declare a local gpuLayout for
     * the inner RL_GPU view, so inside them the static field is reached as
     * PhotoMagicFragment.gpuLayout.
     */
    public static RelativeLayout gpuLayout;
    /**
     * Index into the first theme's masks for the ApplyEffectsTask run in progress. onPostExecute
     * advances it and resets it to 0 after the last mask, so the next chain starts from the first
     * mask.
     */
    public static int maskIndex = 0;
    /**
     * GPU view of the most recently inflated mask layout; every load replaces it. Each task run
     * sets the photo and the filter group on it and captures the result.
     */
    public static GPUImageView gpuImageView;
    /**
     * Adapter positions waiting to download, in tap order and without duplicates. The head is the
     * download in progress; the receiver removes it when that download ends and starts the next
     * one.
     */
    public ArrayList<Integer> pendingDownloads;


    /**
     * Setup order matters. setupHeader finds squareButton and bgImage, bindViews finds the layouts
     * and the display, and setupThemeList needs themeRecyclerView from bindViews; all of this
     * happens before a load method sizes views from the canvas. Any exception in setup or loading
     * is printed, and the partly built view is still returned.
     */
    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photomagic_fragment_main, container, false);
        // Opened with the activity for the one theme-item query below.
        database = new MelbeRaDatabase(getActivity());
        themeItems = new ArrayList<ThemeItem>();
        themeConfig = new ThemeConfig(getActivity());
        activity = getActivity();

        // Theme items are loaded before setupThemeList, so the adapter is built over a filled
        // list.
        themeItems.addAll(database.loadPhotoEffects(themeConfig.getCategory()));

        try {
            // If any of these setup calls throws, the catch below skips everything after it,
            // including the theme load.
            setupHeader(rootView);
            bindViews(rootView);
            setupThemeList();

            // The dialog stays up until the last ApplyEffectsTask run calls hideProgressDialog,
            // and the user can't cancel it.
            showProgressDialog();
            // The theme folder is category/theme name with ".zip" removed from both. Example:
            // category "Nature.zip" and theme "Sunset.zip" give storagePath + separator +
            // appFolder + "Nature/Sunset/pdef.json", and the matching sdef.json beside it.
            File portraitFile = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeConfig.getCategory().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().replaceAll(".zip", "") + "/pdef.json");
            File squareFile = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeConfig.getCategory().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().replaceAll(".zip", "") + "/sdef.json");

            // This branch runs when the two files are not both present. With only pdef.json the
            // layout is portrait, otherwise square, and the square toggle is hidden either way
            // because there is nothing to switch to. If neither file exists, the square path runs,
            // parsing leaves themes empty, no layer is built, and the first task's onPostExecute
            // hides the dialog.
            if (!portraitFile.exists() || !squareFile.exists()) {

                if (portraitFile.exists()) {
                    squareButton.setVisibility(View.GONE);
                    canvasWidth = display.getWidth();
                    canvasHeight = display.getWidth() * 140 / 100;
                    loadPortraitTheme();
                } else {
                    squareButton.setVisibility(View.GONE);
                    canvasWidth = display.getWidth();
                    canvasHeight = display.getWidth();
                    loadSquareTheme();
                }

            } else {
                // Both files are present: portrait is shown first, and squareButton keeps its
                // visibility so the user can switch to the square layout.
                canvasWidth = display.getWidth();
                canvasHeight = display.getWidth() * 140 / 100;
                loadPortraitTheme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Static accessors that ApplyEffectsTask uses to reach the shared GPU view, theme list,
     * storage root and host activity.
     */
    public static GPUImageView getGpuImageView() {
        return gpuImageView;
    }

    public static ArrayList<Theme> getThemeList() {
        return themes;
    }

    public static String getStoragePath() {
        return storagePath;
    }

    public static Activity getHostActivity() {
        return activity;
    }


    /**
     * Finds the editing and layer views. display is set here and must be set before onCreateView
     * computes the canvas size. pendingDownloads is also created here, so it exists before the
     * adapter binds rows or handles taps.
     */
    public final void bindViews(View rootView) {
        themeRecyclerView = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        try {
            // Only the display width is read from this, to size the canvas.
            display = getActivity().getWindowManager().getDefaultDisplay();
            editButton = (ImageView) rootView.findViewById(R.id.imgEdit);
            mainImage = (ImageView) rootView.findViewById(R.id.imgMain);

            frameImage = (ImageView) rootView.findViewById(R.id.imgframe);
            frameMainImage = (ImageView) rootView.findViewById(R.id.imgframeMain);

            editButton.setOnClickListener(this);
            magicEffectLayout = (RelativeLayout) rootView.findViewById(R.id.RL_MagicEffect);
            // Drawing caches are enabled on the layer and final layouts so their current rendering
            // can be copied later; the done button reads finalImageLayout's cache.
            magicEffectLayout.setDrawingCacheEnabled(true);
            magicEffectLayout.buildDrawingCache();
            gpuLayout = (RelativeLayout) rootView.findViewById(R.id.RL_GPU);

            finalImageLayout = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
            finalImageLayout.setDrawingCacheEnabled(true);
            finalImageLayout.buildDrawingCache();

            editLayout = (RelativeLayout) rootView.findViewById(R.id.RL_EditView);
            pendingDownloads = new ArrayList<Integer>();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the header buttons and registers the fragment as their click listener. resetButton
     * starts with the ic_edit icon, matching editMode 0.
     */
    public final void setupHeader(View rootView) {
        imageButton = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        bgImage = (ImageView) rootView.findViewById(R.id.imgBgMain);
        // The done button starts visible. Edit mode hides it, and leaving edit mode replaces the
        // fragment, whose setupHeader shows it again.
        imageButton.setVisibility(View.VISIBLE);
        TextView headerText = (TextView) rootView.findViewById(R.id.txtHeaderName);
        headerText.setText("Photo Magic");
        squareButton = (ImageView) rootView.findViewById(R.id.imgSquare);
        resetButton = (ImageView) rootView.findViewById(R.id.imgReset);
        resetButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener(this);
        LinearLayout doneOption = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        doneOption.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
    }

    /**
     * Puts AppConstants.frameBitmap into mainImage for edit mode and schedules the first
     * ApplyEffectsTask; the task chains the remaining masks itself through onPostExecute. Both
     * load methods call this as their last step, after the views have been sized and the themes
     * parsed.
     */
    public void showPreview(String folderpath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mainImage.setImageBitmap(AppConstants.frameBitmap);
            // The Handler is bound to the calling thread's Looper, so this must be called from the
            // main thread, which AsyncTask.execute also requires. The effect chain starts 1000 ms
            // after frameBitmap is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A chain that has finished has reset maskIndex to 0, so this run starts
                        // with the first mask.
                        new ApplyEffectsTask().execute();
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
     * Builds the horizontal thumbnail list. The adapter is given themeItems itself, so later
     * changes to that list show after a notify call.
     */
    public void setupThemeList() {
        layoutManager
                = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);

        // Set LayoutManager on Recycler View
        themeRecyclerView.setLayoutManager(layoutManager);

        // Set Adapter on RecyclerView
        themeAdapter = new ThemeAdapter(getActivity(), themeItems);

        themeRecyclerView.setAdapter(themeAdapter);
    }


    /**
     * Handles three buttons by view id: export to PhotoFilterActivity, the edit-mode toggle, and
     * the portrait/square toggle.
     */
    @Override
    public void onClick(View view) {
        clickCount++;
        switch (view.getId()) {
            case R.id.imgButtonImage:
                try {
                    // The final composite is copied from finalImageLayout's drawing cache into
                    // AppConstants.finalImage before PhotoFilterActivity starts and this activity
                    // finishes.
                    AppConstants.finalImage = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                    AppConstants.finalImage = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                    // finish() follows startActivity, and overridePendingTransition is called
                    // after both so that the right-in/left-out animation applies to this switch.
                    startActivity(new Intent(getActivity(), PhotoFilterActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Entering edit mode (editMode 0 to 1) hides the layers, the background, and the
            // square and done buttons, and shows mainImage and frameImage. mainImage becomes
            // draggable through ImageTouchListener, and the icon changes to ic_true so the next
            // tap confirms the position.
            case R.id.imgReset:
                if (editMode == 0) {
                    editMode = 1;
                    editLayout.setVisibility(View.VISIBLE);
                    magicEffectLayout.setVisibility(View.GONE);
                    squareButton.setVisibility(View.GONE);
                    bgImage.setVisibility(View.GONE);
                    mainImage.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.VISIBLE);
                    imageButton.setVisibility(View.GONE);
                    resetButton.setImageResource(R.drawable.ic_true);
                    // Touch handling is attached only in edit mode and removed again on exit.
                    mainImage.setOnTouchListener(new ImageTouchListener());
                } else {
                    // Leaving edit mode: frameImage is hidden before the cache is built, so the
                    // frame is not baked into the new frameBitmap that a fresh fragment then
                    // processes.
                    editMode = 0;
                    frameImage.setVisibility(View.GONE);
                    editLayout.setDrawingCacheEnabled(true);
                    // The cache is rebuilt now so that it reflects the photo's current position.
                    editLayout.buildDrawingCache();
                    // The drawing cache is copied into AppConstants.frameBitmap before
                    // destroyDrawingCache below releases it. ApplyEffectsTask reads this bitmap as
                    // the photo to process.
                    AppConstants.frameBitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
                    // The layers, background and square button come back, and mainImage is hidden
                    // again.
                    magicEffectLayout.setVisibility(View.VISIBLE);
                    bgImage.setVisibility(View.VISIBLE);
                    squareButton.setVisibility(View.VISIBLE);
                    mainImage.setVisibility(View.GONE);
                    resetButton.setImageResource(R.drawable.ic_edit);
                    mainImage.setOnTouchListener(null);
                    // The cache is released only after frameBitmap holds its own bitmap made from
                    // it.
                    editLayout.destroyDrawingCache();
                    try {
                        // Old layers are dropped before the fragment is replaced. The new instance
                        // rebuilds them from frameBitmap through its own load and effect chain.
                        magicEffectLayout.removeAllViews();
                        gpuLayout.removeAllViews();
                    } catch (Exception e) {
                    }
                    // reload the fragment so the edited image is processed again
                    new Handler().postDelayed(new Runnable() {
                        // After 200 ms the fragment is replaced in R.id.Container by a new
                        // instance. Its onCreateView reloads the theme items, picks the layout
                        // from the JSON files and runs the effect chain over the new frameBitmap.
                        // Static fields such as maskIndex and portraitMode carry over to it.
                        @Override
                        public void run() {
                            try {
                                FragmentManager manager = getActivity().getSupportFragmentManager();
                                // The new instance builds its own view hierarchy, and its
                                // bindViews and setupHeader point the static view fields at the
                                // new views.
                                PhotoMagicFragment fragment = new PhotoMagicFragment();
                                FragmentTransaction transaction = manager.beginTransaction();

                                transaction.replace(R.id.Container, fragment);

                                transaction.commit();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 200);
                }
                break;

            case R.id.imgSquare:
                // Each switch reloads the theme from the other JSON file and reruns the whole
                // effect chain, so the dialog is shown first.
                showProgressDialog();
                // portraitMode false means the square layout is showing, so this switches back to
                // portrait; otherwise it switches to square. The canvas size is set before loading
                // because every view is sized from it.
                if (!portraitMode) {
                    squareButton.setImageResource(R.drawable.ic_square);
                    portraitMode = true;
                    canvasWidth = display.getWidth();
                    canvasHeight = display.getWidth() * 140 / 100;
                    loadPortraitTheme();

                } else {
                    squareButton.setImageResource(R.drawable.ic_portrait);
                    portraitMode = false;
                    canvasWidth = display.getWidth();
                    canvasHeight = display.getWidth();
                    loadSquareTheme();
                }
                break;
        }
    }


    /**
     * Returning false leaves the event unconsumed, so the view's other handling still sees it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Rebuilds the portrait layout from pdef.json using the current canvasWidth and canvasHeight.
     * The steps run in this order: clear old layers, parse the JSON (later steps read
     * themes.get(0)), inflate a new GPU layout, size editLayout and finalImageLayout, draw the
     * background and frame, then call showPreview. The background and frame steps fail
     * independently: if themes is empty or a file can't be read, that step prints its trace and is
     * skipped.
     */
    public void loadPortraitTheme() {
        try {
            try {
                // Layers from an earlier theme or layout are dropped before new ones are built; a
                // failure here only prints its trace.
                magicEffectLayout.removeAllViews();
                gpuLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            parsePortraitThemes();

            // Inflated without a parent and added to the static gpuLayout container below.
            // gpuImageView is switched to this new layout's view so that the tasks render into it.
            View gpuParentLayout = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            gpuImageView = (GPUImageView) gpuParentLayout.findViewById(R.id.GPUImageViewCroppedImage);

            // This local name shadows the static field: it is the RL_GPU inside the inflated
            // layout, sized to the canvas.
            RelativeLayout gpuLayout = (RelativeLayout) gpuParentLayout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams gpuLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            gpuLayout.setLayoutParams(gpuLayoutParams);
            gpuLayout.setDrawingCacheEnabled(true);
            gpuLayout.buildDrawingCache();

            // The static container holds only this layout, since it was emptied above.
            PhotoMagicFragment.gpuLayout.addView(gpuParentLayout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            // editLayout is sized to the canvas, so the frameBitmap captured from it when edit
            // mode ends has the canvas size. It stays hidden until edit mode.
            editLayout.setLayoutParams(layoutParams);
            editLayout.setVisibility(View.GONE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Theme folder relative to appFolder, trimmed and with ".zip" removed. Example:
            // category " Nature.zip" and theme "Sunset.zip" give "Nature/Sunset".
            String themefile = themeConfig.getCategory().trim().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().trim().replaceAll(".zip", "");

            // finalImageLayout, whose cache the done button exports, matches the canvas size.
            RelativeLayout.LayoutParams finalImageLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            finalImageLayout.setLayoutParams(finalImageLayoutParams);
            try {

                // The file named by the first theme's BG entry holds Base64 text. readFileContent
                // strips the content marker, and the result is decoded as ARGB_8888 and stretched
                // to the canvas.
                File themebg = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getBackground());
                // A theme without a background file hides bgImage, so the previous theme's image
                // is not left showing.
                if (themebg.exists()) {

                    RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decodeImage2 = Base64.decode(readFileContent(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getBackground()), Base64.DEFAULT);
                    // scaleBitmap stretches without keeping the aspect ratio, so the background
                    // fills the canvas exactly.
                    Bitmap image2 = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                    bgImage.setVisibility(View.VISIBLE);
                    bgImage.setLayoutParams(mainViewLayoutParams);
                    bgImage.setImageBitmap(image2);
                } else {
                    bgImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The frame file is decoded the same way, and the one bitmap is shown in both
                // frameImage and frameMainImage, each with its own canvas-sized layout params.
                // Without a frame file both views are hidden.
                File topImage = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getFrame());
                if (topImage.exists()) {
                    RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decodeImage2 = Base64.decode(readFileContent(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getFrame()), Base64.DEFAULT);
                    Bitmap image2 = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(mainViewLayoutParams);
                    frameImage.setImageBitmap(image2);
                    mainViewLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    frameMainImage.setLayoutParams(mainViewLayoutParams);
                    frameMainImage.setImageBitmap(image2);
                } else {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The effect chain starts only after every view is sized and themes is parsed, since
            // the tasks read both.
            showPreview(themeConfig.getCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same sequence as loadPortraitTheme, but it parses sdef.json and inflates the square mask
     * layout. Call it with canvasHeight equal to canvasWidth.
     */
    public void loadSquareTheme() {
        try {
            try {
                magicEffectLayout.removeAllViews();
                gpuLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parses sdef.json; the later steps read themes.get(0) from it.
            parseSquareThemes();

            // Square variant of the GPU mask layout.
            View gpuParentLayout = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_square, null, false);
            gpuImageView = (GPUImageView) gpuParentLayout.findViewById(R.id.GPUImageViewCroppedImage);

            RelativeLayout gpuLayout = (RelativeLayout) gpuParentLayout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams gpuLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            gpuLayout.setLayoutParams(gpuLayoutParams);
            gpuLayout.setDrawingCacheEnabled(true);
            gpuLayout.buildDrawingCache();

            PhotoMagicFragment.gpuLayout.addView(gpuParentLayout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            editLayout.setLayoutParams(layoutParams);
            editLayout.setVisibility(View.GONE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The folder name is built as in loadPortraitTheme; here the theme name uses replace,
            // which removes only the literal text ".zip".
            String themefile = themeConfig.getCategory().trim().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().replace(".zip", "");

            RelativeLayout.LayoutParams finalImageLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            finalImageLayout.setLayoutParams(finalImageLayoutParams);
            try {

                File themebg = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getBackground());
                if (themebg.exists()) {

                    RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decodeImage2 = Base64.decode(readFileContent(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getBackground()), Base64.DEFAULT);
                    Bitmap image2 = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                    bgImage.setVisibility(View.VISIBLE);
                    bgImage.setLayoutParams(mainViewLayoutParams);
                    bgImage.setImageBitmap(image2);
                } else {
                    bgImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File topImage = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getFrame());
                if (topImage.exists()) {
                    RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decodeImage2 = Base64.decode(readFileContent(storagePath + AppConstants.separator + AppConstants.appFolder + themefile + "/" + themes.get(0).getFrame()), Base64.DEFAULT);
                    Bitmap image2 = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(mainViewLayoutParams);
                    frameImage.setImageBitmap(image2);
                    mainViewLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    frameMainImage.setLayoutParams(mainViewLayoutParams);
                    frameMainImage.setImageBitmap(image2);
                } else {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showPreview(themeConfig.getCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the current theme's pdef.json into a UTF-8 string. Any failure, such as a missing
     * file, prints the trace and returns null; parsePortraitThemes then fails to parse and leaves
     * themes empty.
     */
    public String readPortraitJson() {
        try {
            File sdef = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeConfig.getCategory().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().replaceAll(".zip", "") + "/pdef.json");
            FileInputStream fis = new FileInputStream(sdef);
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String json = new String(buffer, "UTF-8");
            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as readPortraitJson, for sdef.json, the square definition.
     */
    public String readSquareJson() {
        try {
            File sdef = new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeConfig.getCategory().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().replaceAll(".zip", "") + "/sdef.json");
            FileInputStream fis = new FileInputStream(sdef);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String json = new String(buffer, "UTF-8");
            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Expected JSON is an object with a THEMES array; each entry has BG, flag, Frame and a Masks
     * array of mask objects. The static themes field gets a fresh list first, so after a parse
     * failure it is empty or holds only the entries read before the failure, never the previous
     * theme's entries.
     */
    public void parsePortraitThemes() {
        themes = new ArrayList<Theme>();
        JSONArray packetList;
        try {
            if (themes.size() > 0) {
                themes.clear();
            }
            // A null or malformed string throws here, and the outer catch leaves the themes list
            // empty.
            JSONObject data = new JSONObject(readPortraitJson());
            // THEMES is required; without it no entry is added.
            packetList = data.getJSONArray("THEMES");

            // Each THEMES entry becomes one Theme, in file order.
            for (int i = 0; i < packetList.length(); i++) {
                currentTheme = packetList.getJSONObject(i);
                // Starts with empty strings and an empty mask list. If BG, flag, Frame or Masks is
                // missing, the inner catch stops filling this entry, but the entry is still added
                // with what was read so far. Example: an entry without Frame keeps BG and flag and
                // has no masks.
                Theme theme = new Theme("", "", "", new ArrayList<MaskSettings>());
                try {
                    theme.setBackground(currentTheme.getString("BG"));
                    theme.setFlag(currentTheme.getString("flag"));
                    theme.setFrame(currentTheme.getString("Frame"));
                    // Masks must be an array; each element describes one mask shape and its
                    // effects.
                    JSONArray masks = currentTheme.getJSONArray("Masks");
                    // Each mask becomes one MaskSettings and later one layer in magicEffectLayout,
                    // in array order.
                    for (int y = 0; y < masks.length(); y++) {
                        JSONObject maskObject = masks.getJSONObject(y);
                        MaskSettings maskSettings = new MaskSettings();
                        // effects missing from a mask are left unset
                        try {
                            // Within a block, Status is stored before Value, so a block that has
                            // Status but no Value keeps its status, and the value stays whatever
                            // MaskSettings holds by default. Example: "Blur": {"Status": "ON"}
                            // sets only blurStatus.
                            maskSettings.setBlurStatus((maskObject.getJSONObject("Blur").getString("Status")));
                            maskSettings.setBlurValue(maskObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            // The Pixelation value is later parsed as a float; the Blur and
                            // Posterize values are parsed as integers.
                            maskSettings.setPixelationStatus((maskObject.getJSONObject("Pixelation").getString("Status")));
                            maskSettings.setPixelationValue(maskObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            // Sepia, Grayscale, Monochrome and Sketch carry only a Status; their
                            // strength is not read from the file.
                            maskSettings.setSepiaStatus((maskObject.getJSONObject("Sepia").getString("Status")));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setGrayscaleStatus((maskObject.getJSONObject("Grayscale").getString("Status")));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setMonochromeStatus((maskObject.getJSONObject("Monochrome").getString("Status")));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setSketchStatus(maskObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            // MaskName names the shape file, which is read later as MaskName +
                            // ".txt" from the theme folder.
                            maskSettings.setMaskName(maskObject.getString("MaskName"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setPosterizeStatus(maskObject.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(maskObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setCurveStatus(maskObject.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(maskObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            // Each Blend block has Status, Opacity and DefaultFile. Opacity is
                            // later parsed as an integer alpha of which only the low 8 bits count,
                            // and DefaultFile names a ".txt" file in the theme folder that holds
                            // the blend image. The block stops at the first missing key, so when
                            // Opacity is missing DefaultFile is not read either.
                            maskSettings.setBlendDifferenceStatus(maskObject.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity((maskObject.getJSONObject("BlendDifference").getString("Opacity")));
                            maskSettings.setBlendDifferenceDefaultFile(maskObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendColorBurnStatus(maskObject.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity((maskObject.getJSONObject("BlendColorBurn").getString("Opacity")));
                            maskSettings.setBlendColorBurnDefaultFile(maskObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDodgeStatus(maskObject.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity((maskObject.getJSONObject("BlendDodge").getString("Opacity")));
                            maskSettings.setBlendDodgeDefaultFile(maskObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDarkenStatus((maskObject.getJSONObject("BlendDarken").getString("Status")));
                            maskSettings.setBlendDarkenOpacity((maskObject.getJSONObject("BlendDarken").getString("Opacity")));
                            maskSettings.setBlendDarkenDefaultFile(maskObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDisolveStatus(maskObject.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity((maskObject.getJSONObject("BlendDisolve").getString("Opacity")));
                            maskSettings.setBlendDisolveDefaultFile(maskObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendExclusionStatus(maskObject.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity((maskObject.getJSONObject("BlendExclusion").getString("Opacity")));
                            maskSettings.setBlendExclusionDefaultFile(maskObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendHardLightStatus((maskObject.getJSONObject("BlendHardLight").getString("Status")));
                            maskSettings.setBlendHardLightOpacity((maskObject.getJSONObject("BlendHardLight").getString("Opacity")));
                            maskSettings.setBlendHardLightDefaultFile(maskObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendLightenStatus((maskObject.getJSONObject("BlendLighten").getString("Status")));
                            maskSettings.setBlendLightenOpacity((maskObject.getJSONObject("BlendLighten").getString("Opacity")));
                            maskSettings.setBlendLightenDefaultFile(maskObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendAddStatus(maskObject.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity((maskObject.getJSONObject("BlendAdd").getString("Opacity")));
                            maskSettings.setBlendAddDefaultFile(maskObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDivideStatus(maskObject.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity((maskObject.getJSONObject("BlendDivide").getString("Opacity")));
                            maskSettings.setBlendDivideDefaultFile(maskObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendMultiplyStatus((maskObject.getJSONObject("BlendMultiply").getString("Status")));

                            maskSettings.setBlendMultiplyOpacity((maskObject.getJSONObject("BlendMultiply").getString("Opacity")));
                            maskSettings.setBlendMultiplyDefaultFile(maskObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            maskSettings.setBlendOverlayStatus((maskObject.getJSONObject("BlendOverlay").getString("Status")));

                            maskSettings.setBlendOverlayOpacity((maskObject.getJSONObject("BlendOverlay").getString("Opacity")));
                            maskSettings.setBlendOverlayDefaultFile(maskObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendScreenStatus((maskObject.getJSONObject("BlendScreen").getString("Status")));
                            maskSettings.setBlendScreenOpacity((maskObject.getJSONObject("BlendScreen").getString("Opacity")));
                            maskSettings.setBlendScreenDefaultFile(maskObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendAlphaStatus((maskObject.getJSONObject("BlendAlpha").getString("Status")));
                            maskSettings.setBlendAlphaOpacity((maskObject.getJSONObject("BlendAlpha").getString("Opacity")));
                            maskSettings.setBlendAlphaDefaultFile(maskObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendColorStatus((maskObject.getJSONObject("BlendColor").getString("Status")));
                            maskSettings.setBlendColorOpacity((maskObject.getJSONObject("BlendColor").getString("Opacity")));
                            maskSettings.setBlendColorDefaultFile(maskObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendHueStatus((maskObject.getJSONObject("BlendHue").getString("Status")));
                            maskSettings.setBlendHueOpacity((maskObject.getJSONObject("BlendHue").getString("Opacity")));
                            maskSettings.setBlendHueDefaultFile(maskObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendSaturationStatus((maskObject.getJSONObject("BlendSaturation").getString("Status")));
                            maskSettings.setBlendSaturationOpacity((maskObject.getJSONObject("BlendSaturation").getString("Opacity")));
                            maskSettings.setBlendSaturationDefaultFile(maskObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendLuminosityStatus((maskObject.getJSONObject("BlendLuminosity").getString("Status")));
                            maskSettings.setBlendLuminosityOpacity((maskObject.getJSONObject("BlendLuminosity").getString("Opacity")));
                            maskSettings.setBlendLuminosityDefaultFile(maskObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendLinearBurnStatus((maskObject.getJSONObject("BlendLinearBurn").getString("Status")));
                            maskSettings.setBlendLinearBurnOpacity((maskObject.getJSONObject("BlendLinearBurn").getString("Opacity")));
                            maskSettings.setBlendLinearBurnDefaultFile(maskObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendSoftLightStatus((maskObject.getJSONObject("BlendSoftLight").getString("Status")));
                            maskSettings.setBlendSoftLightOpacity((maskObject.getJSONObject("BlendSoftLight").getString("Opacity")));
                            maskSettings.setBlendSoftLightDefaultFile(maskObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendSubtractStatus((maskObject.getJSONObject("BlendSubtract").getString("Status")));
                            maskSettings.setBlendSubtractOpacity((maskObject.getJSONObject("BlendSubtract").getString("Opacity")));
                            maskSettings.setBlendSubtractDefaultFile(maskObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        // Added after every block has been tried, so a mask with no recognised
                        // effects still becomes an entry.
                        theme.masks.add(maskSettings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added even when the inner try stopped early.
                themes.add(theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sdef.json with the same schema and rules as parsePortraitThemes; keys added to one
     * parser need adding to the other to keep both layouts alike.
     */
    public void parseSquareThemes() {
        themes = new ArrayList<Theme>();
        JSONArray packetList;
        try {
            if (themes.size() > 0) {
                themes.clear();
            }
            // A null result from readSquareJson fails here and leaves themes empty.
            JSONObject data = new JSONObject(readSquareJson());
            packetList = data.getJSONArray("THEMES");

            for (int i = 0; i < packetList.length(); i++) {
                currentTheme = packetList.getJSONObject(i);
                Theme theme = new Theme("", "", "", new ArrayList<MaskSettings>());
                try {
                    theme.setBackground(currentTheme.getString("BG"));
                    theme.setFlag(currentTheme.getString("flag"));
                    theme.setFrame(currentTheme.getString("Frame"));
                    JSONArray masks = currentTheme.getJSONArray("Masks");
                    for (int y = 0; y < masks.length(); y++) {
                        JSONObject maskObject = masks.getJSONObject(y);
                        MaskSettings maskSettings = new MaskSettings();
                        // effects missing from a mask are left unset
                        try {
                            maskSettings.setBlurStatus((maskObject.getJSONObject("Blur").getString("Status")));
                            maskSettings.setBlurValue(maskObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setPixelationStatus((maskObject.getJSONObject("Pixelation").getString("Status")));
                            maskSettings.setPixelationValue(maskObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setSepiaStatus((maskObject.getJSONObject("Sepia").getString("Status")));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setGrayscaleStatus((maskObject.getJSONObject("Grayscale").getString("Status")));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setMonochromeStatus((maskObject.getJSONObject("Monochrome").getString("Status")));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setSketchStatus(maskObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setMaskName(maskObject.getString("MaskName"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setPosterizeStatus(maskObject.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(maskObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setCurveStatus(maskObject.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(maskObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDifferenceStatus(maskObject.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity((maskObject.getJSONObject("BlendDifference").getString("Opacity")));
                            maskSettings.setBlendDifferenceDefaultFile(maskObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendColorBurnStatus(maskObject.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity((maskObject.getJSONObject("BlendColorBurn").getString("Opacity")));
                            maskSettings.setBlendColorBurnDefaultFile(maskObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDodgeStatus(maskObject.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity((maskObject.getJSONObject("BlendDodge").getString("Opacity")));
                            maskSettings.setBlendDodgeDefaultFile(maskObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDarkenStatus((maskObject.getJSONObject("BlendDarken").getString("Status")));
                            maskSettings.setBlendDarkenOpacity((maskObject.getJSONObject("BlendDarken").getString("Opacity")));
                            maskSettings.setBlendDarkenDefaultFile(maskObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDisolveStatus(maskObject.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity((maskObject.getJSONObject("BlendDisolve").getString("Opacity")));
                            maskSettings.setBlendDisolveDefaultFile(maskObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendExclusionStatus(maskObject.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity((maskObject.getJSONObject("BlendExclusion").getString("Opacity")));
                            maskSettings.setBlendExclusionDefaultFile(maskObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendHardLightStatus((maskObject.getJSONObject("BlendHardLight").getString("Status")));
                            maskSettings.setBlendHardLightOpacity((maskObject.getJSONObject("BlendHardLight").getString("Opacity")));
                            maskSettings.setBlendHardLightDefaultFile(maskObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendLightenStatus((maskObject.getJSONObject("BlendLighten").getString("Status")));
                            maskSettings.setBlendLightenOpacity((maskObject.getJSONObject("BlendLighten").getString("Opacity")));
                            maskSettings.setBlendLightenDefaultFile(maskObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendAddStatus(maskObject.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity((maskObject.getJSONObject("BlendAdd").getString("Opacity")));
                            maskSettings.setBlendAddDefaultFile(maskObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendDivideStatus(maskObject.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity((maskObject.getJSONObject("BlendDivide").getString("Opacity")));
                            maskSettings.setBlendDivideDefaultFile(maskObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendMultiplyStatus((maskObject.getJSONObject("BlendMultiply").getString("Status")));

                            maskSettings.setBlendMultiplyOpacity((maskObject.getJSONObject("BlendMultiply").getString("Opacity")));
                            maskSettings.setBlendMultiplyDefaultFile(maskObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            maskSettings.setBlendOverlayStatus((maskObject.getJSONObject("BlendOverlay").getString("Status")));

                            maskSettings.setBlendOverlayOpacity((maskObject.getJSONObject("BlendOverlay").getString("Opacity")));
                            maskSettings.setBlendOverlayDefaultFile(maskObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendScreenStatus((maskObject.getJSONObject("BlendScreen").getString("Status")));
                            maskSettings.setBlendScreenOpacity((maskObject.getJSONObject("BlendScreen").getString("Opacity")));
                            maskSettings.setBlendScreenDefaultFile(maskObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendAlphaStatus((maskObject.getJSONObject("BlendAlpha").getString("Status")));
                            maskSettings.setBlendAlphaOpacity((maskObject.getJSONObject("BlendAlpha").getString("Opacity")));
                            maskSettings.setBlendAlphaDefaultFile(maskObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendColorStatus((maskObject.getJSONObject("BlendColor").getString("Status")));
                            maskSettings.setBlendColorOpacity((maskObject.getJSONObject("BlendColor").getString("Opacity")));
                            maskSettings.setBlendColorDefaultFile(maskObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendHueStatus((maskObject.getJSONObject("BlendHue").getString("Status")));
                            maskSettings.setBlendHueOpacity((maskObject.getJSONObject("BlendHue").getString("Opacity")));
                            maskSettings.setBlendHueDefaultFile(maskObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendSaturationStatus((maskObject.getJSONObject("BlendSaturation").getString("Status")));
                            maskSettings.setBlendSaturationOpacity((maskObject.getJSONObject("BlendSaturation").getString("Opacity")));
                            maskSettings.setBlendSaturationDefaultFile(maskObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendLuminosityStatus((maskObject.getJSONObject("BlendLuminosity").getString("Status")));
                            maskSettings.setBlendLuminosityOpacity((maskObject.getJSONObject("BlendLuminosity").getString("Opacity")));
                            maskSettings.setBlendLuminosityDefaultFile(maskObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendLinearBurnStatus((maskObject.getJSONObject("BlendLinearBurn").getString("Status")));
                            maskSettings.setBlendLinearBurnOpacity((maskObject.getJSONObject("BlendLinearBurn").getString("Opacity")));
                            maskSettings.setBlendLinearBurnDefaultFile(maskObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendSoftLightStatus((maskObject.getJSONObject("BlendSoftLight").getString("Status")));
                            maskSettings.setBlendSoftLightOpacity((maskObject.getJSONObject("BlendSoftLight").getString("Opacity")));
                            maskSettings.setBlendSoftLightDefaultFile(maskObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setBlendSubtractStatus((maskObject.getJSONObject("BlendSubtract").getString("Status")));
                            maskSettings.setBlendSubtractOpacity((maskObject.getJSONObject("BlendSubtract").getString("Opacity")));
                            maskSettings.setBlendSubtractDefaultFile(maskObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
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
     * Dismisses the dialog held in progressDialog one second after the call. The field is read
     * when the delay ends, so a dialog shown in between is the one dismissed. The Handler needs a
     * thread with a Looper; the task calls this from onPostExecute on the main thread.
     */
    public static void hideProgressDialog() {
        try {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception from dismiss is ignored.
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
     * Creates and shows a new dialog over the saved activity and replaces the reference in
     * progressDialog; only hideProgressDialog closes it. It must run on the main thread.
     */
    public static void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        // Neither the back key nor a tap outside closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }


    // scales the bitmap's alpha channel by the given opacity (0-255)
    public static Bitmap applyAlphaMask(Bitmap maskResult1, int alpha) {
        // An immutable input, such as a bitmap from BitmapFactory, is first copied to a mutable
        // ARGB_8888 bitmap, because a Canvas can only draw into a mutable bitmap. A mutable input
        // is changed in place and returned.
        if (!maskResult1.isMutable()) {
            maskResult1 = maskResult1.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap bitmap = maskResult1;
        Canvas canvas = new Canvas(bitmap);
        // Only the low 8 bits count. Example: 128 leaves an opaque pixel at alpha 128, about half;
        // 255 keeps alpha unchanged; 300 becomes 300 & 0xFF = 44.
        int effective_alpha = alpha & 0xFF;
        // DST_IN keeps the existing pixels and multiplies their alpha by the alpha of the drawn
        // colour (alpha << 24, black), so only opacity changes.
        canvas.drawColor((effective_alpha) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    /**
     * Stretches bitmap into a new ARGB_8888 bitmap of exactly newWidth × newHeight, scaling each
     * axis separately. Example: 500 × 500 to 1080 × 1512 scales x by 2.16 and y by 3.024, so the
     * image is stretched vertically. The source bitmap is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, final int newWidth, final int newHeight) {
        final Bitmap outputBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        final float originalWidth = bitmap.getWidth(), originalHeight = bitmap.getHeight();
        final Canvas canvas = new Canvas(outputBitmap);
        // The original sizes are floats, so these factors keep their fractions.
        final float scaleX = newWidth / originalWidth;
        final float scaleY = newHeight / originalHeight;
        final Matrix m = new Matrix();
        m.setScale(scaleX, scaleY, 0, 0);
        canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the scaled pixels.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return outputBitmap;
    }

    // reads a stored file and strips the config marker from its content
    public static String readFileContent(String f) {
        // Reads the whole file as UTF-8, sizing the buffer from available(). If the read fails,
        // json stays null and the replaceAll below throws a NullPointerException; every caller
        // here wraps the call in a try block and skips that file.
        String json = null;
        try {
            FileInputStream fis = new FileInputStream(f);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The marker comes from themeConfig and is trimmed, so themeConfig must be set before any
        // call.
        String theme = themeConfig.getContentMarker().toString();
        theme = theme.trim();
        new StringBuilder().append("\n").append(theme + "\r\n");
        // replaceAll treats the marker as a regular expression and removes every match; what is
        // left is the Base64 text the callers decode.
        json = json.replaceAll(theme.toString(), "");
        return json;
    }

    /**
     * Binds theme thumbnails and drives theme downloads. Downloads run one at a time:
     * pendingDownloads keeps their order, downloading marks that one is active, and the active
     * download's manager, request, file name and id are kept in fields for downloadReceiver.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        public Context context;
        /**
         * The same list object as the fragment's themeItems.
         */
        public ArrayList<ThemeItem> themes;
        public Activity activity;
        public Display display;
        public int screenWidth;
        /**
         * True from the first started download until the queue empties; taps while it is true only
         * add to pendingDownloads.
         */
        public boolean downloading = false;
        public DownloadManager downloadManager;
        public DownloadManager.Request downloadRequest;
        public String themeFileName;
        /**
         * Id of the most recently enqueued download; the receiver looks up only this id.
         */
        public long downloadId;

        /**
         * The context must be an Activity: it is cast to one and used for the display and for
         * registering the download receiver. screenWidth sizes the row icons.
         */
        public ThemeAdapter(Context c, ArrayList<ThemeItem> packList) {
            context = c;
            themes = packList;
            activity = (Activity) c;
            display = activity.getWindowManager().getDefaultDisplay();
            display.getHeight();
            // Screen width in pixels, from the default display.
            screenWidth = display.getWidth();
            int adapterHeight = (screenWidth * 28) / 100;
        }

        /**
         * context is replaced by the parent's context, which Glide uses to load thumbnails.
         */
        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View theme_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout,
                    parent, false);

            context = parent.getContext();
            return new ThemeViewHolder(theme_view);

        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        /**
         * Returning the position makes every row its own view type, so a holder is never reused
         * for another position and each row inflates its own view.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Rows whose type is the text "null" (in any case) are left as inflated: cardView is not
         * shown and no click listener is set. Other rows show a local or remote preview, a
         * progress overlay if queued, and a click handler that either loads the theme or queues
         * its download.
         */
        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, final int position) {

            try {
                // The download icon starts visible and is hidden below when the theme's .webp is
                // found.
                holder.downloadIcon.setVisibility(View.VISIBLE);

                if (!themes.get(position).getType().equalsIgnoreCase("null")) {
                    holder.cardView.setVisibility(View.VISIBLE);
                    // Local theme folder for this row. Spaces in the category become "%20",
                    // matching the unzip destination in downloadReceiver. Example: category "Love
                    // Frames" and file "Heart.zip" give separator + appFolder +
                    // "Love%20Frames/Heart".
                    String themePath = (AppConstants.separator +
                            AppConstants.appFolder + themeConfig.getCategory().replace(" ", "%20") + "/" +
                            themes.get(position).getFileName().replaceAll(".zip", ""));
                    try {
                        // A theme counts as downloaded when its folder holds <name>.webp. Example:
                        // "Heart.zip" is looked for as .../Heart/Heart.webp, which also becomes
                        // the preview.
                        if (new File(getStoragePath() + themePath, themes.get(position).getFileName().replaceAll(".zip", ".webp")).exists()) {

                            // A downloaded theme shows its local .webp as the thumbnail.
                            holder.downloadIcon.setVisibility(View.GONE);
                            String storagePath = Environment.getExternalStorageDirectory().toString();
                            Uri uri = Uri.fromFile(new File(storagePath + AppConstants.separator + AppConstants.appFolder +
                                    themeConfig.getCategory().replace(" ", "%20") + "/" + themes.get(position).getFileName().replaceAll(".zip", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ".webp")));
                            holder.previewImage.setImageURI(uri);
                        } else {


                            // A theme that is not downloaded yet gets its preview from baseUrl +
                            // thumbPath + "Normal/", with ".zip" swapped for ".jpg" and spaces
                            // as "%20". default_port shows while loading and on error.
                            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                            request.load(themeConfig.getBaseUrl() + AppConstants.thumbPath +
                                    "Normal/" + themes.get(position).getFileName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20"));
                            request.apply(new RequestOptions())
                                    .placeholder(R.drawable.default_port)
                                    .error(R.drawable.default_port)
                                    .into(holder.previewImage);

                        }

                        // Queued or downloading rows keep their progress overlay across rebinds,
                        // since the adapter is refreshed after each change to the queue.
                        if (pendingDownloads.contains(position)) {
                            holder.progressLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressLayout.setVisibility(View.GONE);
                        }

                        holder.previewImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    String theme_path = (AppConstants.separator +
                                            AppConstants.appFolder +
                                            themeConfig.getCategory().replace(" ", "%20")
                                            + "/" +
                                            themes.get(position).getFileName().replaceAll(".zip", ""));
                                    // The .webp check runs again at tap time, so a theme that
                                    // finished downloading after this row was bound loads
                                    // directly.
                                    if (new File(getStoragePath() + theme_path, (themes.get(position).getFileName().replaceAll(".zip", ".webp"))).exists()) {

                                        // The dialog is shown before loading; the effect chain
                                        // hides it.
                                        showProgressDialog();
                                        File pdef = new File(getStoragePath() + theme_path + "/pdef.json");
                                        File sdef = new File(getStoragePath() + theme_path + "/sdef.json");
                                        themeConfig.setCategory(themeConfig.getCategory());
                                        // The tapped theme's file name is stored before loading,
                                        // because the load methods and the tasks build every path
                                        // from themeConfig.
                                        themeConfig.setThemeName(themes.get(position).getFileName());


                                        // Same layout choice as onCreateView, except that with
                                        // both files portraitMode is reset to true so the toggle
                                        // starts from portrait.
                                        if (pdef.exists() && sdef.exists()) {

                                            squareButton.setVisibility(View.VISIBLE);
                                            portraitMode = true;
                                            squareButton.setImageResource(R.drawable.ic_square);
                                            canvasWidth = display.getWidth();
                                            canvasHeight = display.getWidth() * 140 / 100;
                                            loadPortraitTheme();
                                        } else {
                                            // With only one file, the layout follows that file and
                                            // the square toggle is hidden; with neither file, no
                                            // layout is loaded.
                                            if (pdef.exists()) {
                                                squareButton.setVisibility(View.GONE);
                                                canvasWidth = display.getWidth();
                                                canvasHeight = display.getWidth() * 140 / 100;
                                                loadPortraitTheme();
                                            } else if (sdef.exists()) {
                                                squareButton.setVisibility(View.GONE);
                                                canvasWidth = display.getWidth();
                                                canvasHeight = display.getWidth();
                                                loadSquareTheme();
                                            }

                                        }


                                    } else {

                                        // A second tap on a queued theme does not queue it twice.
                                        // Example: taps on positions 3, 5 and 3 queue [3, 5]; 3
                                        // downloads first, then 5.
                                        if (!pendingDownloads.contains(position)) {
                                            pendingDownloads.add(position);
                                        }

                                        // Only a tap while idle starts a download directly; the
                                        // receiver starts each later one as the previous one ends.
                                        if (!downloading) {
                                            downloading = true;
                                            startDownload(position);
                                        }

                                        // The overlay is shown on the tapped row at once, before
                                        // the next rebind.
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

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Enqueues the theme zip for this position with DownloadManager, saved into
         * appFolder/temp/ in public external storage under the trimmed file name. It then records
         * the download id, registers downloadReceiver for completions and refreshes the list so
         * progress overlays show.
         */
        public final void startDownload(int position) {
            File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.separator +
                    AppConstants.appFolder + "temp/");
            // Creates the temp folder that the zip is written into.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            themes.get(position).getFileName().trim().replaceAll(" ", "%20");
            // themeFileName is kept for the receiver, which finds the finished zip under temp/ by
            // this name.
            themeFileName = themes.get(position).getFileName();
            themeFileName = themeFileName.trim();
            themes.get(position).getType().replace(" ", "");
            // The remote zip path is baseUrl + zipPath + "Normal/" + file name, with spaces
            // as "%20".
            Uri download_Uri = Uri.parse(themeConfig.getBaseUrl() + AppConstants.zipPath + "Normal/" + themes.get(position).getFileName().replaceAll(" ", "%20"));
            Log.e("Down uri", "Doenload Uri" + download_Uri);
            downloadRequest = new DownloadManager.Request(download_Uri);
            // The download may use Wi-Fi or mobile data but not roaming, and its notification
            // stays after it completes.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + "temp/", themeFileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id that the receiver's query uses.
            downloadId = downloadManager.enqueue(downloadRequest);

            // The receiver is registered on each start and unregisters itself once the queue is
            // empty.
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, filter);

            notifyDataSetChanged();
        }

        // unzips a finished theme download and starts the next queued one
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            // On each completion broadcast, looks up the status of downloadId, the active
            // download. Success unzips the file into the category folder, deletes the temp zip and
            // moves the queue on; failure also moves the queue on; any other status is ignored.
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                Cursor cursor = downloadManager.query(query);
                // If no row matches the id, the queue is left unchanged; the cursor is still
                // closed below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            // This is the zip that startDownload saved under temp/ as
                            // themeFileName; since startDownload overwrites that field on each
                            // start, it names the active download's file.
                            File temp = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/" + themeFileName);

                            // The unzip target is the category folder with spaces as "%20", the
                            // same form the adapter uses when checking for the .webp, so the theme
                            // shows as downloaded on the next bind.
                            AppConstants.unzip(temp, Environment.getExternalStorageDirectory() +
                                    AppConstants.separator + AppConstants.appFolder + themeConfig.getCategory().replace(" ", "%20"));

                            if (!temp.delete()) {
                                downloadRequest.setDescription("Download Complete");
                            }

                            try {
                                // The finished download is always at the head, so removing index 0
                                // drops it. The next queued position then starts, or downloading
                                // ends.
                                pendingDownloads.remove(0);
                                if (pendingDownloads.size() != 0) {
                                    startDownload(pendingDownloads.get(0));
                                } else {
                                    downloading = false;
                                }
                            } catch (Exception e) {

                            } finally {
                                // The list is refreshed in every case so overlays and download
                                // icons update; the receiver is unregistered only when no download
                                // remains.
                                themeAdapter.notifyDataSetChanged();
                                if (!downloading) activity.unregisterReceiver(downloadReceiver);
                            }


                        } catch (IOException e) {
                            // An unzip failure is handled like a failed download.
                            e.printStackTrace();
                            skipDownload();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        downloadRequest.setDescription("Download failed");
                        skipDownload();
                    }
                }
                cursor.close();
            }

            // As on success, a download that failed or can't be unpacked leaves the queue and the
            // next one starts; with the queue empty the receiver is unregistered.
            private void skipDownload() {
                try {
                    pendingDownloads.remove(0);
                    if (pendingDownloads.size() != 0) {
                        startDownload(pendingDownloads.get(0));
                    } else {
                        downloading = false;
                        activity.unregisterReceiver(downloadReceiver);
                    }
                } catch (Exception e) {
                }
                themeAdapter.notifyDataSetChanged();
            }
        };


        /**
         * Finds the row views and sizes the icons from screenWidth: the download icon is 3% and
         * the lock icon 4% of the width, both with 1% left, top and right margins. Example: a 1080
         * px screen gives 32 px and 43 px icons with 10 px margins, as integer division drops the
         * fractions.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout cardView, progressLayout;
            public ImageView previewImage, lockIcon, downloadIcon;


            public ThemeViewHolder(View itemView) {
                super(itemView);

                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                lockIcon = (ImageView) itemView.findViewById(R.id.lock);
                cardView = (FrameLayout) itemView.findViewById(R.id.card_view);

                FrameLayout.LayoutParams downloadIconParams = new FrameLayout.LayoutParams((screenWidth * 3) / 100, (screenWidth * 3) / 100);
                downloadIconParams.setMargins((screenWidth * 1) / 100, (screenWidth * 1) / 100, (screenWidth * 1) / 100, 0);
                downloadIcon.setLayoutParams(downloadIconParams);

                FrameLayout.LayoutParams lockIconParams = new FrameLayout.LayoutParams((screenWidth * 4) / 100, (screenWidth * 4) / 100);
                lockIconParams.setMargins((screenWidth * 1) / 100, (screenWidth * 1) / 100, (screenWidth * 1) / 100, 0);
                lockIcon.setLayoutParams(lockIconParams);

            }
        }


    }

    /**
     * Renders one mask of the first theme per run. It builds a FilterGroup from the mask's
     * switched-on effects, applies it to frameBitmap in the GPU view, clips the result with the
     * mask's shape, and adds it as a new layer in magicEffectLayout.
     */
    public class ApplyEffectsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Mask rendered in this run, set on the UI thread from maskIndex.
         */
        public MaskSettings currentMask;
        /**
         * Theme folder relative to appFolder, built as in loadPortraitTheme; blend and shape files
         * are read from it.
         */
        public String themeFolder;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * The background thread only builds themeFolder; the rendering is posted to the UI thread
         * because it touches views and the GPU view. The posted runnable is queued on the main
         * thread before the task's result, so it runs before onPostExecute starts the next mask.
         */
        @Override
        public Void doInBackground(Void... voids) {

            themeFolder = themeConfig.getCategory().trim().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().trim().replaceAll(".zip", "");


            // getHostActivity returns the static activity saved in onCreateView.
            getHostActivity().runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    // AppConstants.frameBitmap must be set before the first task runs. Every
                    // mask starts from this same photo, not from the previous mask's output.
                    getGpuImageView().setImage(Bitmap.createBitmap(AppConstants.frameBitmap));
                    // A new group per run, so only this mask's effects are applied.
                    filterGroup = new GPUImageFilterGroup();


                    // With no theme or no masks there is no layer to build; onPostExecute ends the chain.
                    if (getThemeList().isEmpty() || getThemeList().get(0).getMasks().isEmpty()) return;
                    // maskIndex is static and changed only in onPostExecute, so this is the mask
                    // this run was started for.
                    currentMask = getThemeList().get(0).getMasks().get(maskIndex);
                    // true once any effect of this mask is switched on
                    boolean addmask = false;
                    // Reset before each effect check; a status that is missing or not exactly "ON"
                    // leaves it false.
                    boolean isOn = false;

                    // Filters are added in the order of the checks below, and a filter group
                    // applies them in that order, so moving a block changes the result.
                    try {
                        // The comparison is case-sensitive, and a null status throws into the
                        // empty catch, so the effect counts as off.
                        if (currentMask.getBlurStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            // The blur value must be an integer string; it is parsed as an int and
                            // widened to float. Example: "5" gives blur size 5.0, while "2.5"
                            // throws and adds no blur, yet addmask still becomes true below.
                            float value = Integer.parseInt(currentMask.getBlurValue());
                            blurFilter = new GPUImageGaussianBlurFilter(value);
                            filterGroup.addFilter(blurFilter);
                        } catch (Exception e) {
                        }
                        // addmask is set whenever the status is ON, even if building the filter
                        // failed.
                        addmask = true;
                    }


                    isOn = false;
                    try {
                        if (currentMask.getGrayscaleStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            // Grayscale (saturation 0.0) and sepia (intensity 1.0 below) use
                            // fixed values; only their status is read from the mask.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            filterGroup.addFilter(grayscaleFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendSaturationStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        // The blend effects share one pattern: read DefaultFile + ".txt" from the
                        // theme folder, strip the marker, Base64-decode, stretch to the canvas,
                        // scale the alpha by Opacity with applyAlphaMask, and set the result as
                        // the filter's second image. A failure in any of these steps drops only
                        // this filter, but addmask is still set.
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // The path is storagePath + separator + appFolder + themeFolder + "/"
                            // + DefaultFile + ".txt".
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendSaturationDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageSaturationBlendFilter saturationBlendFilter = new GPUImageSaturationBlendFilter();
                            // Opacity must be an integer string, and only its low 8 bits count.
                            // Example: "128" makes the blend image about half transparent.
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendSaturationOpacity()));
                            saturationBlendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(saturationBlendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getPixelationStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            // The pixel size is parsed from the mask as a float.
                            pixelationFilter = new GPUImagePixelationFilter();
                            // Float parsing accepts both "10" and "10.5" as pixel sizes.
                            pixelationFilter.setPixel(Float.parseFloat(currentMask.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getSepiaStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            sepiaFilter = new GPUImageSepiaToneFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getSketchStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            sketchFilter = new GPUImageSketchFilter();
                            filterGroup.addFilter(sketchFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getPosterizeStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            // The posterize colour levels must also be an integer string.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentMask.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendDarkenStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendDarkenDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageDarkenBlendFilter darkenFilter = new GPUImageDarkenBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendDarkenOpacity()));
                            darkenFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(darkenFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendAlphaStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendAlphaDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageAlphaBlendFilter alphaBlendFilter = new GPUImageAlphaBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendAlphaOpacity()));
                            alphaBlendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(alphaBlendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendDivideStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendDivideDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageDivideBlendFilter divideFilter = new GPUImageDivideBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendDivideOpacity()));
                            divideFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(divideFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendColorStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendColorDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageColorBlendFilter colorBlendFilter = new GPUImageColorBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendColorOpacity()));
                            colorBlendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(colorBlendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendDifferenceStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendDifferenceDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageDifferenceBlendFilter differenceFilter = new GPUImageDifferenceBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendDifferenceOpacity()));
                            differenceFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(differenceFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendDodgeStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendDodgeDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageColorDodgeBlendFilter dodgeFilter = new GPUImageColorDodgeBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendDodgeOpacity()));
                            dodgeFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(dodgeFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendExclusionStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendExclusionDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageExclusionBlendFilter exclusionFilter = new GPUImageExclusionBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendExclusionOpacity()));
                            exclusionFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(exclusionFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendHueStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendHueDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageHueBlendFilter hueBlendFilter = new GPUImageHueBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendHueOpacity()));
                            hueBlendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(hueBlendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendAddStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendAddDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageAddBlendFilter addBlendFilter = new GPUImageAddBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendAddOpacity()));
                            addBlendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(addBlendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendDisolveStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendDisolveDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageDissolveBlendFilter dissolveFilter = new GPUImageDissolveBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendDisolveOpacity()));
                            dissolveFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(dissolveFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendLuminosityStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendLuminosityDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageLuminosityBlendFilter blendFilter = new GPUImageLuminosityBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendLuminosityOpacity()));
                            blendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(blendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendMultiplyStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendMultiplyDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageMultiplyBlendFilter blendMultiplyFilter = new GPUImageMultiplyBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendMultiplyOpacity()));
                            blendMultiplyFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(blendMultiplyFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendColorBurnStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendColorBurnDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageColorBurnBlendFilter colorBurnFilter = new GPUImageColorBurnBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendColorBurnOpacity()));
                            colorBurnFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(colorBurnFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendHardLightStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendHardLightDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageHardLightBlendFilter hardLightFilter = new GPUImageHardLightBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendHardLightOpacity()));
                            hardLightFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(hardLightFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendOverlayStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendOverlayDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageOverlayBlendFilter overlayBlendFilter = new GPUImageOverlayBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendOverlayOpacity()));
                            overlayBlendFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(overlayBlendFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendLinearBurnStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendLinearBurnDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageLinearBurnBlendFilter linearBurnFilter = new GPUImageLinearBurnBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendLinearBurnOpacity()));
                            linearBurnFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(linearBurnFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendLightenStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendLightenDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageLightenBlendFilter lightenFilter = new GPUImageLightenBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendLightenOpacity()));
                            lightenFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(lightenFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendScreenStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendScreenDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageScreenBlendFilter screenFilter = new GPUImageScreenBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendScreenOpacity()));
                            screenFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(screenFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    isOn = false;
                    try {
                        if (currentMask.getBlendSoftLightStatus().equals("ON")) {
                            isOn = true;
                        }

                    } catch (Exception e) {
                    }
                    if (isOn) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.getBlendSoftLightDefaultFile() + ".txt"), Base64.DEFAULT);
                            Bitmap defaultMaskBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options), canvasWidth, canvasHeight);
                            GPUImageSoftLightBlendFilter blendSoftLightFilter = new GPUImageSoftLightBlendFilter();
                            defaultMaskBitmap = applyAlphaMask(defaultMaskBitmap, Integer.parseInt(currentMask.getBlendSoftLightOpacity()));
                            blendSoftLightFilter.setBitmap(defaultMaskBitmap);
                            filterGroup.addFilter(blendSoftLightFilter);
                        } catch (Exception e) {
                        }
                        addmask = true;
                    }
                    // Renders the photo or reuses it as it is, then wraps it in a mask-shaped
                    // layer.
                    try {
                        Bitmap bitmap2;
                        if (addmask) {
                            // With at least one effect switched on, the group is set on the GPU
                            // view and its captured output becomes this layer's image.
                            getGpuImageView().setFilter(filterGroup);
                            bitmap2 = Bitmap.createBitmap(getGpuImageView().capture());
                        } else {
                            // With every effect off, the layer shows the photo unchanged, and the
                            // same frameBitmap object is used, not a copy.
                            bitmap2 = AppConstants.frameBitmap;
                        }


                        // Each layer is a fresh inflation sized to the canvas; the
                        // MaskableFrameLayout inside it receives the mask image through setMask
                        // below.
                        View maskedGpuImageLayout = getHostActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView croppedImageView = (ImageView) maskedGpuImageLayout.findViewById(R.id.imgCroppdImage);

                        FrameLayout.LayoutParams croppedImageViewLayoutParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                        croppedImageView.setLayoutParams(croppedImageViewLayoutParams);
                        croppedImageView.setAdjustViewBounds(true);
                        // Its layout params are replaced with canvas-sized ones, so the layer
                        // lines up with the background and frame.
                        MaskableFrameLayout mainCroppedImageViewLayout = (MaskableFrameLayout) maskedGpuImageLayout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams mainCroppedImageViewLayoutParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                        mainCroppedImageViewLayout.setLayoutParams(mainCroppedImageViewLayoutParams);
                        mainCroppedImageViewLayout.setDrawingCacheEnabled(true);
                        mainCroppedImageViewLayout.buildDrawingCache();

                        croppedImageView.setImageBitmap(bitmap2);

                        // A layer without effects gets ImageTouchListener and hides resetButton; a
                        // filtered layer gets no touch listener and shows resetButton. The last
                        // run decides the button's final state.
                        if (!addmask) {
                            croppedImageView.setOnTouchListener(new ImageTouchListener());
                            resetButton.setVisibility(View.GONE);
                        } else {
                            croppedImageView.setOnTouchListener(null);
                            resetButton.setVisibility(View.VISIBLE);
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // The mask shape is read from MaskName + ".txt" in the theme folder,
                        // decoded like the blend images and stretched to the canvas. If this
                        // fails, the catch below skips addView, so that mask gets no layer.
                        byte[] decodeImage2 = Base64.decode(readFileContent(getStoragePath() + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + currentMask.maskName + ".txt"), Base64.DEFAULT);
                        AppConstants.maskBitmap = BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length, options);
                        AppConstants.maskBitmap = scaleBitmap(AppConstants.maskBitmap, canvasWidth, canvasHeight);
                        // The drawable is built with the activity's resources, so its density
                        // comes from the host.
                        mainCroppedImageViewLayout.setMask(new BitmapDrawable(getHostActivity().getResources(), AppConstants.maskBitmap));
                        // The static field is cleared once the drawable holds the bitmap.
                        AppConstants.maskBitmap = null;

                        // Layers are appended in mask order, so later masks are drawn over earlier
                        // ones.
                        magicEffectLayout.addView(maskedGpuImageLayout);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            return null;
        }


        /**
         * Runs on the main thread after the posted rendering. While masks remain, it advances
         * maskIndex and starts the next task. After the last mask, it resets maskIndex, sizes
         * magicEffectLayout to the canvas, hides the GPU view and hides the dialog. Example: with
         * 3 masks, maskIndex goes 0, 1, 2; at 2 the test 3 > 3 fails and the chain ends with
         * maskIndex back at 0.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty theme list also ends the chain here, after its single run.
            if (!getThemeList().isEmpty() && getThemeList().get(0).getMasks().size() > (maskIndex + 1)) {
                maskIndex++;
                new ApplyEffectsTask().execute();
                return;
            }

            // Reset so that the next chain, started by any later load, begins with the first mask.
            maskIndex = 0;
            RelativeLayout.LayoutParams magicEffectLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            magicEffectLayout.setLayoutParams(magicEffectLayoutParams);
            // The GPU view is only the renderer for the captures; hiding it leaves the layers,
            // background and frame visible.
            getGpuImageView().setVisibility(View.GONE);

            // The dialog closes one second after the last layer is added.
            hideProgressDialog();

        }
    }
}
