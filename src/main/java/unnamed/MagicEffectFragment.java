/*
 * Shows the user's photo through a stack of masked effect layers taken from a theme package on
 * external storage, and lists more packages that can be downloaded. A definition file in the theme
 * folder (pdef.json for a canvas 140% as tall as it is wide, sdef.json for a square one) is parsed
 * into Theme and MaskSettings objects. showGpuPreview or showPortraitPreview then loads the
 * Base64-encoded background and frame, and loadPreview starts a chain of ApplyEffectsTask runs,
 * one for each mask of the first theme. Each run builds a GPUImage filter group from the mask's
 * enabled effects, renders AppConstants.editedBitmap through it, clips the result with the mask
 * image and adds it as a layer to effectContainer. The adapter queues taps on packages that are
 * not yet on disk, then downloads and unzips them one at a time. Views, canvas size, parsed themes
 * and the current mask index live in static fields, so every call path reads and overwrites the
 * same state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.melbera.photoeffects.MaskableFrameLayout.MaskableFrameLayout;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most view and effect state is static. A new instance of this fragment, such as the one created
 * when leaving edit mode, takes over the same fields once its onCreateView runs; until then the
 * statics still point at the earlier views. Instance fields hold the buttons, the display and the
 * download stream state, which the adapter's task reaches through the static accessors below.
 */
public class MagicEffectFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Themes parsed from the current definition file. Both parse methods replace the list, and the
     * preview and effect code read only index 0.
     */
    public static ArrayList<Theme> themes;
    /**
     * Root of every theme path. Theme folders are built as storageRoot + AppConstants.appFolder +
     * AppConstants.dataFolder + "MagicEffect/" + the category without spaces + "/" + the theme
     * name with ".zip" removed.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().toString();
    /**
     * Off-screen renderer for the filters. It is replaced each time a preview layout is inflated
     * and hidden after the last mask has been applied.
     */
    public static GPUImageView gpuImageView;
    /**
     * Holds the dialog from the latest showLoadingDialog call, which is the one
     * dismissLoadingDialog closes.
     */
    public static ProgressDialog loadingDialog;
    public static ImageView bgImage;
    /**
     * Records which definition the square button last chose; true means the tall canvas from
     * pdef.json. It starts true and is set back to true on a theme tap only when both definition
     * files exist, so it carries over between fragment instances.
     */
    public static boolean isSquare = true;
    public Display display;
    public static RecyclerView themeRecycler;
    public ThemeAdapter themeAdapter;
    public static RelativeLayout finalImageLayout;
    public static RelativeLayout editLayout;
    public static RelativeLayout effectContainer;
    public static RelativeLayout gpuLayout;
    public LinearLayoutManager layoutManager;
    /**
     * Canvas size in pixels, shared by every layer, mask, background and frame. The width is
     * always the display width. The height is either width * 140 / 100 or equal to the width, and
     * it is set before each preview is built.
     */
    public static int canvasHeight;
    public static int canvasWidth;
    /**
     * Theme configuration that supplies the category, theme name, base URL and content marker. It
     * is created in onCreateView, and readFileAsString depends on it, so no theme file is read
     * before then.
     */
    public static ThemeConfig settings;
    /**
     * Activity used by the static helpers for dialogs and inflation. It is set in onCreateView
     * before the first showLoadingDialog call.
     */
    public static Activity activity;
    public MelbeRaDatabase themeDatabase;
    /**
     * Items for the current category as loaded from the database. The same list instance backs
     * ThemeAdapter, so download queue positions index into it.
     */
    public static ArrayList<MagicEffect> themeItems;
    public static int clickCount = 1;
    public static int extraCounter;
    /**
     * Filter group for the mask being applied. Each ApplyEffectsTask run creates a new one, so
     * filters never carry over from one mask to the next.
     */
    public static GPUImageFilterGroup effectGroupFilter;
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaToneFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    /**
     * Index of the mask of themes.get(0) being applied. ApplyEffectsTask reads it and its
     * onPostExecute advances it, then resets it to 0 after the last mask so the next preview
     * starts from the first mask.
     */
    public static int maskIndex;
    /**
     * Frame shown over the photo in edit mode; frameMainImage carries the same bitmap over the
     * finished layers.
     */
    public static ImageView frameImage;
    public static ImageView frameMainImage;
    public ImageView imageButton;
    public ImageView editButton;
    public ImageView mainImage;
    public ImageView squareButton;
    public ImageView resetButton;
    /**
     * 0 shows the effect layers and 1 shows the movable photo in editLayout. The reset button
     * toggles between the two.
     */
    public int editMode = 0;
    /**
     * Last theme object read by a parse method; it is only read during parsing.
     */
    public JSONObject currentThemeJson;
    public NetworkChecker networkChecker;
    /**
     * Adapter positions waiting for a package download, head first. The head is the download in
     * progress, and it is removed when its task finishes, whether the task succeeded or failed.
     */
    public ArrayList<Integer> downloadQueue;
    /**
     * Stream state for the running download. It is kept on the fragment and reached by
     * DownloadPreviewTask through the static accessors. This relies on only one download running
     * at a time, which the adapter's isDownloading flag and the queue ensure.
     */
    public URL downloadUrl;
    public URLConnection urlConnection;
    public InputStream inputStream;
    public OutputStream outputStream;
    public byte[] buffer;
    public int fileLength;
    /**
     * Bytes written so far for the current download. It is reset to 0 after a complete download so
     * the next percentage starts from zero.
     */
    public long downloadedBytes = 0L;
    public String currentDirName;
    /**
     * Latest whole percentage published by the download task.
     */
    public int downloadProgress;

    public static void resetDrawState() {
    }

    public static ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Closes the dialog one second later on the Looper of the calling thread, so it must be called
     * from a thread that has a Looper, as onPostExecute does. A failure of the dismiss itself is
     * swallowed; a failure to post is only printed.
     */
    public static void dismissLoadingDialog() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MagicEffectFragment.getLoadingDialog().dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Creates and shows a new wait dialog on the static activity. The dialog cannot be cancelled
     * by the user, so it closes only through dismissLoadingDialog, which runs after the last mask
     * layer is added.
     */
    public static void showLoadingDialog() {
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Please Wait ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Static accessors such as this one give the adapter's download task read and write access to
     * this instance's download fields. Each setter returns the value it stored.
     */
    public static int getFileLength(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.fileLength;
    }

    public static int setFileLength(MagicEffectFragment magicEffectFragment, int i) {
        magicEffectFragment.fileLength = i;
        return i;
    }

    public static long setDownloadedBytes(MagicEffectFragment magicEffectFragment, long j) {
        magicEffectFragment.downloadedBytes = j;
        return j;
    }

    /**
     * Scales the alpha of every pixel by the opacity, taken as 0 to 255 from the low byte of i. An
     * immutable input is first copied to a mutable ARGB_8888 bitmap; otherwise the bitmap passed
     * in is changed. Drawing the colour (i & 255) << 24 with DST_IN keeps the pixels and
     * multiplies their alpha by that colour's alpha. For example, i = 128 gives 0x80000000, so an
     * opaque pixel ends near alpha 128; i = 300 keeps only 44.
     */
    public static Bitmap applyAlpha(Bitmap bitmap, int i) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        new Canvas(bitmap).drawColor((i & 255) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    /**
     * Stretches the bitmap onto a new ARGB_8888 bitmap of exactly i by i2 pixels, ignoring the
     * aspect ratio. Each axis scale is target size over source size: a 500 by 250 source drawn
     * into 1080 by 1512 is scaled 2.16 across and 6.048 down. Paint flag 2 is
     * Paint.FILTER_BITMAP_FLAG, so the stretch is filtered.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int i, int i2) {
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        float width = ((float) i) / ((float) bitmap.getWidth());
        float height = ((float) i2) / ((float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        // Scaling about the origin keeps the top-left corner fixed, so the stretched image fills
        // the new bitmap from 0,0.
        matrix.setScale(width, height, 0.0f, 0.0f);
        Canvas canvas = new Canvas(createBitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(2));
        return createBitmap;
    }

    public static InputStream setInputStream(MagicEffectFragment magicEffectFragment, InputStream inputStream) {
        magicEffectFragment.inputStream = inputStream;
        return inputStream;
    }

    public static OutputStream setOutputStream(MagicEffectFragment magicEffectFragment, OutputStream outputStream) {
        magicEffectFragment.outputStream = outputStream;
        return outputStream;
    }

    public static URL setDownloadUrl(MagicEffectFragment magicEffectFragment, URL url) {
        magicEffectFragment.downloadUrl = url;
        return url;
    }

    public static URLConnection setUrlConnection(MagicEffectFragment magicEffectFragment, URLConnection uRLConnection) {
        magicEffectFragment.urlConnection = uRLConnection;
        return uRLConnection;
    }

    public static byte[] setBuffer(MagicEffectFragment magicEffectFragment, byte[] bArr) {
        magicEffectFragment.buffer = bArr;
        return bArr;
    }

    public static InputStream getInputStream(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.inputStream;
    }

    public static OutputStream getOutputStream(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.outputStream;
    }

    public static long getDownloadedBytes(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.downloadedBytes;
    }

    // Reads the stored Base64 text and strips the marker that is mixed into it
    public static String readFileAsString(String str) {
        // The whole file is read in one read call sized by available() and decoded as UTF-8.
        String str2 = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(str);
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            fileInputStream.close();
            str2 = new String(bArr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Depends on settings, so it works only after onCreateView; the marker is trimmed before
        // use.
        String trim = settings.getContentMarker().toString().trim();
        new StringBuilder().append("\n").append(trim + "\r\n");
        // replaceAll treats the marker as a regular expression and removes every match, leaving
        // the Base64 text that callers pass to Base64.decode.
        return str2.replaceAll(trim.toString(), "");
    }

    public static NetworkChecker getNetworkChecker(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.networkChecker;
    }

    public static byte[] getBuffer(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.buffer;
    }

    public static URL getDownloadUrl(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.downloadUrl;
    }

    public static URLConnection getUrlConnection(MagicEffectFragment magicEffectFragment) {
        return magicEffectFragment.urlConnection;
    }

    public static GPUImageView getGpuImageView() {
        return gpuImageView;
    }

    public static ArrayList getThemes() {
        return themes;
    }

    public static String getStorageRoot() {
        return storageRoot;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.magic_fragment_main, viewGroup, false);
        this.themeDatabase = new MelbeRaDatabase(getActivity());
        themeItems = new ArrayList();
        this.networkChecker = new NetworkChecker(getActivity());
        settings = new ThemeConfig(getActivity());
        activity = getActivity();
        // The list is filled before setupRecycler so the adapter shows the category's items at
        // once.
        themeItems.addAll(this.themeDatabase.loadMagicEffectsByCategory(settings.getCategory()));
        try {
            initHeader(inflate);
            initViews(inflate);
            setupRecycler();
            // The dialog stays open until the last ApplyEffectsTask of the chain dismisses it.
            showLoadingDialog();
            // Both definition paths point into the current theme's folder. Which of the two files
            // exist decides the canvas shape and the preview method.
            File file = new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + settings.getCategory().replace(" ", "") + "/" + settings.getThemeName().replaceAll(".zip", "") + "/pdef.json");
            File file2 = new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + settings.getCategory().replace(" ", "") + "/" + settings.getThemeName().replaceAll(".zip", "") + "/sdef.json");
            // When both files exist, the canvas is the tall one from pdef.json and the square
            // button stays visible so the user can switch. For a display 1080 pixels wide,
            // canvasHeight is 1080 * 140 / 100 = 1512.
            if (file.exists() && file2.exists()) {
                canvasWidth = this.display.getWidth();
                canvasHeight = (canvasWidth * 140) / 100;
            } else if (file.exists()) {
                this.squareButton.setVisibility(View.GONE);
                canvasWidth = this.display.getWidth();
                canvasHeight = (canvasWidth * 140) / 100;
            } else {
                this.squareButton.setVisibility(View.GONE);
                canvasWidth = this.display.getWidth();
                canvasHeight = canvasWidth;
                showPortraitPreview();
                return inflate;
            }
            // Reached in both tall-canvas cases; showGpuPreview reads pdef.json.
            showGpuPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    /**
     * Binds the layout views into the static fields, takes the default display for canvas sizing
     * and creates the empty download queue. Drawing caches are enabled on effectContainer and
     * finalImageLayout so their rendered content can later be copied as bitmaps.
     */
    public final void initViews(View view) {
        themeRecycler = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
        try {
            this.display = getActivity().getWindowManager().getDefaultDisplay();
            this.editButton = (ImageView) view.findViewById(R.id.imgEdit);
            this.mainImage = (ImageView) view.findViewById(R.id.imgMain);
            frameImage = (ImageView) view.findViewById(R.id.imgframe);
            frameMainImage = (ImageView) view.findViewById(R.id.imgframeMain);
            this.editButton.setOnClickListener(this);
            effectContainer = (RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
            effectContainer.setDrawingCacheEnabled(true);
            effectContainer.buildDrawingCache();
            gpuLayout = (RelativeLayout) view.findViewById(R.id.RL_GPU);
            finalImageLayout = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
            finalImageLayout.setDrawingCacheEnabled(true);
            finalImageLayout.buildDrawingCache();
            editLayout = (RelativeLayout) view.findViewById(R.id.RL_EditView);
            // Created here, before setupRecycler, because onBindViewHolder reads the queue for
            // every row.
            this.downloadQueue = new ArrayList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the header. The image button exports the result and the square button switches
     * canvas shape. The reset button starts with the edit icon and toggles edit mode in onClick.
     */
    public final void initHeader(View view) {
        this.imageButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        bgImage = (ImageView) view.findViewById(R.id.imgBgMain);
        this.imageButton.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText("Magic Effect");
        this.squareButton = (ImageView) view.findViewById(R.id.imgSquare);
        this.resetButton = (ImageView) view.findViewById(R.id.imgReset);
        this.resetButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        this.resetButton.setVisibility(View.VISIBLE);
        this.resetButton.setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.LL_Done)).setVisibility(View.VISIBLE);
        this.imageButton.setOnClickListener(this);
        this.squareButton.setOnClickListener(this);
    }

    /**
     * Puts AppConstants.selectedBitmap into mainImage, the photo that edit mode shows, and after
     * one second starts the first ApplyEffectsTask. The task reads maskIndex, which the previous
     * chain left at 0, so each preview starts with the first mask. The argument is not read.
     */
    public void loadPreview(String str) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.mainImage.setImageBitmap(AppConstants.selectedBitmap);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ApplyEffectsTask().execute(new Void[0]);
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
     * Builds a horizontal strip of theme items. The adapter keeps the same themeItems list, so
     * queue positions index into it.
     */
    public void setupRecycler() {
        this.layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        themeRecycler.setLayoutManager(this.layoutManager);
        this.themeAdapter = new ThemeAdapter(getActivity(), themeItems);
        themeRecycler.setAdapter(this.themeAdapter);
    }

    @Override
    public void onClick(View view) {
        clickCount++;
        resetDrawState();
        switch (view.getId()) {
            case R.id.imgButtonImage:
                try {
                    // Copies the rendered finalImageLayout, whose drawing cache was enabled in
                    // initViews, into AppConstants.finalImage. This happens before the activity
                    // finishes and PhotoFilterActivity takes over.
                    AppConstants.finalImage = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                    startActivity(new Intent(getActivity(), PhotoFilterActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.imgReset:
                // Entering edit mode hides the effect layers, background, square button and export
                // button. It shows the plain photo with the frame overlay and attaches
                // ImageTouchListener to it. The reset icon changes to a tick that marks the way
                // out.
                if (this.editMode == 0) {
                    this.editMode = 1;
                    editLayout.setVisibility(View.VISIBLE);
                    effectContainer.setVisibility(View.GONE);
                    this.squareButton.setVisibility(View.GONE);
                    bgImage.setVisibility(View.GONE);
                    this.mainImage.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.VISIBLE);
                    this.imageButton.setVisibility(View.GONE);
                    this.resetButton.setImageResource(R.drawable.ic_true);
                    this.mainImage.setOnTouchListener(new ImageTouchListener());
                    return;
                }
                // Leaving edit mode hides the frame overlay, then renders editLayout into
                // AppConstants.editedBitmap. That bitmap is the input every mask filters.
                this.editMode = 0;
                frameImage.setVisibility(View.GONE);
                editLayout.setDrawingCacheEnabled(true);
                editLayout.buildDrawingCache();
                AppConstants.editedBitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
                effectContainer.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.VISIBLE);
                this.squareButton.setVisibility(View.VISIBLE);
                this.mainImage.setVisibility(View.GONE);
                this.editButton.setImageResource(R.drawable.ic_edit);
                this.mainImage.setOnTouchListener(null);
                // The cache is dropped once it has been copied, so the next edit captures fresh
                // content.
                editLayout.destroyDrawingCache();
                try {
                    // Old layers and the renderer are cleared; the new fragment created below
                    // rebuilds them from editedBitmap.
                    effectContainer.removeAllViews();
                    gpuLayout.removeAllViews();
                } catch (Exception e2) {
                }
                // After 200 ms a new instance of this fragment is added to R.id.MainContainer. Its
                // onCreateView rebinds the static views and reruns the whole preview with the new
                // edited bitmap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentManager fragmentManager = MagicEffectFragment.this.getActivity().getSupportFragmentManager();
                            MagicEffectFragment magicEffectFragment = new MagicEffectFragment();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.MainContainer, magicEffectFragment);
                            transaction.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
                return;
            case R.id.imgSquare:
                // The square button switches between the two definitions. The dialog is closed at
                // the end of the mask chain that the new preview starts.
                showLoadingDialog();
                // Switching back from the square canvas to the tall one: a width of 1080 gives a
                // height of 1512, and pdef.json is read.
                if (!isSquare) {
                    this.squareButton.setImageResource(R.drawable.ic_square);
                    isSquare = true;
                    canvasWidth = this.display.getWidth();
                    canvasHeight = (canvasWidth * 140) / 100;
                    showGpuPreview();
                    return;
                } else {
                    // Switching from the tall canvas to a square one, width by width, read from
                    // sdef.json through showPortraitPreview.
                    this.squareButton.setImageResource(R.drawable.ic_portrait);
                    isSquare = false;
                    canvasWidth = this.display.getWidth();
                    canvasHeight = canvasWidth;
                    showPortraitPreview();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Rebuilds the preview for pdef.json. Old layers and the renderer are removed and themes are
     * reparsed. A new GPUImageView layout is sized to the canvas. The first theme's background and
     * frame are decoded, stretched to the canvas and shown when their files exist. canvasWidth and
     * canvasHeight must already be set. A failure in one block is printed, and the rest of that
     * block is skipped.
     */
    public void showGpuPreview() {
        try {
            effectContainer.removeAllViews();
            gpuLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parsePortraitThemes();

            // The static gpuImageView is pointed at the view from this newly inflated layout, so
            // ApplyEffectsTask renders into it.
            View inflate = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            gpuImageView = (GPUImageView) inflate.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.RL_GPU);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));
            relativeLayout.setDrawingCacheEnabled(true);
            relativeLayout.buildDrawingCache();
            gpuLayout.addView(inflate);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            // editLayout takes the canvas size so the capture made when leaving edit mode matches
            // the layers in size. It starts hidden.
            editLayout.setLayoutParams(layoutParams);
            editLayout.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Theme folder relative to the MagicEffect directory: the category without spaces,
            // then the theme name with ".zip" removed.
            String themeFolder = settings.getCategory().replace(" ", "") + "/" + settings.getThemeName().trim().replaceAll(".zip", "");
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            finalImageLayout.setLayoutParams(layoutParams2);
            try {
                // If themes is empty, themes.get(0) throws here and the catch skips the
                // background. The frame block below behaves the same way.
                if (new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getBackground()).exists()) {
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    // The background file holds marked Base64 text. readFileAsString strips the
                    // marker, and the decoded image is stretched to the canvas.
                    byte[] decode = Base64.decode(readFileAsString(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getBackground()), 0);
                    Bitmap scaleBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                    bgImage.setVisibility(View.VISIBLE);
                    bgImage.setLayoutParams(layoutParams3);
                    bgImage.setImageBitmap(scaleBitmap);
                } else {
                    bgImage.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // The frame is decoded once and set on both frameImage, the edit overlay, and
                // frameMainImage, which sits over the finished layers. When the file is missing
                // both are hidden, so an earlier theme's frame does not remain.
                if (new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getFrame()).exists()) {
                    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decode2 = Base64.decode(readFileAsString(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getFrame()), 0);
                    Bitmap scaleBitmap2 = scaleBitmap(BitmapFactory.decodeByteArray(decode2, 0, decode2.length, options), canvasWidth, canvasHeight);
                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(layoutParams4);
                    frameImage.setImageBitmap(scaleBitmap2);
                    layoutParams4 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    frameMainImage.setLayoutParams(layoutParams4);
                    frameMainImage.setImageBitmap(scaleBitmap2);
                } else {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // Runs last, so the background and frame are in place before any layer is added.
            loadPreview(settings.getThemeName());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Follows the same steps as showGpuPreview. The differences are that themes come from
     * sdef.json through parseSquareThemes and the renderer comes from the clg_layout_mask_square
     * layout. Every caller sets a square canvas first.
     */
    public void showPortraitPreview() {
        try {
            effectContainer.removeAllViews();
            gpuLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parseSquareThemes();

            View inflate = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_square, null, false);
            gpuImageView = (GPUImageView) inflate.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.RL_GPU);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));
            relativeLayout.setDrawingCacheEnabled(true);
            relativeLayout.buildDrawingCache();
            gpuLayout.addView(inflate);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            editLayout.setLayoutParams(layoutParams);
            editLayout.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            String themeFolder = settings.getCategory().replace(" ", "") + "/" + settings.getThemeName().trim().replaceAll(".zip", "");
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            finalImageLayout.setLayoutParams(layoutParams2);
            try {
                if (new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getBackground()).exists()) {
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decode = Base64.decode(readFileAsString(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getBackground()), 0);
                    Bitmap scaleBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                    bgImage.setVisibility(View.VISIBLE);
                    bgImage.setLayoutParams(layoutParams3);
                    bgImage.setImageBitmap(scaleBitmap);
                } else {
                    bgImage.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                if (new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getFrame()).exists()) {
                    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    byte[] decode2 = Base64.decode(readFileAsString(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeFolder + "/" + themes.get(0).getFrame()), 0);
                    Bitmap scaleBitmap2 = scaleBitmap(BitmapFactory.decodeByteArray(decode2, 0, decode2.length, options), canvasWidth, canvasHeight);
                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(layoutParams4);
                    frameImage.setImageBitmap(scaleBitmap2);
                    layoutParams4 = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
                    frameMainImage.setLayoutParams(layoutParams4);
                    frameMainImage.setImageBitmap(scaleBitmap2);
                } else {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            loadPreview(settings.getThemeName());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the full text of the current theme's pdef.json, or null when the file cannot be
     * read. The parse method then fails on the null and leaves themes empty.
     */
    public String readPdefJson() {
        String str = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + settings.getCategory().replaceAll(" ", "") + "/" + settings.getThemeName().replaceAll(".zip", "") + "/pdef.json"));
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            fileInputStream.close();
            str = new String(bArr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Does the same as readPdefJson, but for sdef.json.
     */
    public String readSdefJson() {
        String str = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + settings.getCategory().replaceAll(" ", "") + "/" + settings.getThemeName().replaceAll(".zip", "") + "/sdef.json"));
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            fileInputStream.close();
            str = new String(bArr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Turns the THEMES array of pdef.json into Theme objects, each with a background, flag, frame
     * and one MaskSettings per entry of Masks. Every effect block of a mask is read in its own
     * try, so an absent or malformed block leaves only that effect unset. An effect counts as
     * enabled later only when its Status is exactly "ON". Values, opacities and file names stay
     * strings until ApplyEffectsTask parses them.
     */
    public void parsePortraitThemes() {
        int i = 0;
        // A new list is made on each call, so a failed parse leaves themes empty instead of
        // keeping the previous theme.
        themes = new ArrayList();
        try {
            JSONArray jSONArray;
            if (themes.size() > 0) {
                themes.clear();
            }
            // A missing file or a missing THEMES key ends parsing here with no themes.
            JSONArray jSONArray2 = new JSONObject(readPdefJson()).getJSONArray("THEMES");
            while (i < jSONArray2.length()) {
                this.currentThemeJson = jSONArray2.getJSONObject(i);
                // Each theme starts from empty strings and an empty mask list. Fields read after a
                // missing key keep these starting values.
                Theme theme = new Theme("", "", "", new ArrayList());
                try {
                    theme.setBackground(this.currentThemeJson.getString("BG"));
                    theme.setFlag(this.currentThemeJson.getString("flag"));
                    theme.setFrame(this.currentThemeJson.getString("Frame"));
                    // A theme without a Masks array keeps its background, flag and frame and is
                    // stored with no masks. ApplyEffectsTask treats that as nothing to draw.
                    jSONArray = this.currentThemeJson.getJSONArray("Masks");
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i2);
                        MaskSettings maskSettings = new MaskSettings();
                        // Status is stored before Value is read, so a block with a Status but no
                        // Value still records the Status.
                        try {
                            maskSettings.setBlurStatus(jSONObject.getJSONObject("Blur").getString("Status"));
                            maskSettings.setBlurValue(jSONObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setPixelationStatus(jSONObject.getJSONObject("Pixelation").getString("Status"));
                            maskSettings.setPixelationValue(jSONObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e2) {
                        }
                        try {
                            maskSettings.setSepiaStatus(jSONObject.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e3) {
                        }
                        try {
                            maskSettings.setGrayscaleStatus(jSONObject.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e4) {
                        }
                        try {
                            maskSettings.setMonochromeStatus(jSONObject.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e5) {
                        }
                        try {
                            maskSettings.setSketchStatus(jSONObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e6) {
                        }
                        try {
                            // MaskName names the mask image file, which is read later as MaskName
                            // + ".txt".
                            maskSettings.setMaskName(jSONObject.getString("MaskName"));
                        } catch (Exception e7) {
                        }
                        try {
                            maskSettings.setPosterizeStatus(jSONObject.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(jSONObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e8) {
                        }
                        try {
                            maskSettings.setCurveStatus(jSONObject.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(jSONObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e9) {
                        }
                        try {
                            // Each blend block carries Status, Opacity and DefaultFile. The file
                            // name is later completed with ".txt", and the opacity is parsed as an
                            // integer whose low byte, 0 to 255, is used.
                            maskSettings.setBlendDifferenceStatus(jSONObject.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity(jSONObject.getJSONObject("BlendDifference").getString("Opacity"));
                            maskSettings.setBlendDifferenceDefaultFile(jSONObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e10) {
                        }
                        try {
                            maskSettings.setBlendColorBurnStatus(jSONObject.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity(jSONObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                            maskSettings.setBlendColorBurnDefaultFile(jSONObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e11) {
                        }
                        try {
                            maskSettings.setBlendDodgeStatus(jSONObject.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity(jSONObject.getJSONObject("BlendDodge").getString("Opacity"));
                            maskSettings.setBlendDodgeDefaultFile(jSONObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e12) {
                        }
                        try {
                            maskSettings.setBlendDarkenStatus(jSONObject.getJSONObject("BlendDarken").getString("Status"));
                            maskSettings.setBlendDarkenOpacity(jSONObject.getJSONObject("BlendDarken").getString("Opacity"));
                            maskSettings.setBlendDarkenDefaultFile(jSONObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e13) {
                        }
                        try {
                            maskSettings.setBlendDisolveStatus(jSONObject.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity(jSONObject.getJSONObject("BlendDisolve").getString("Opacity"));
                            maskSettings.setBlendDisolveDefaultFile(jSONObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e14) {
                        }
                        try {
                            maskSettings.setBlendExclusionStatus(jSONObject.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity(jSONObject.getJSONObject("BlendExclusion").getString("Opacity"));
                            maskSettings.setBlendExclusionDefaultFile(jSONObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e15) {
                        }
                        try {
                            maskSettings.setBlendHardLightStatus(jSONObject.getJSONObject("BlendHardLight").getString("Status"));
                            maskSettings.setBlendHardLightOpacity(jSONObject.getJSONObject("BlendHardLight").getString("Opacity"));
                            maskSettings.setBlendHardLightDefaultFile(jSONObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e16) {
                        }
                        try {
                            maskSettings.setBlendLightenStatus(jSONObject.getJSONObject("BlendLighten").getString("Status"));
                            maskSettings.setBlendLightenOpacity(jSONObject.getJSONObject("BlendLighten").getString("Opacity"));
                            maskSettings.setBlendLightenDefaultFile(jSONObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e17) {
                        }
                        try {
                            maskSettings.setBlendAddStatus(jSONObject.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity(jSONObject.getJSONObject("BlendAdd").getString("Opacity"));
                            maskSettings.setBlendAddDefaultFile(jSONObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e18) {
                        }
                        try {
                            maskSettings.setBlendDivideStatus(jSONObject.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity(jSONObject.getJSONObject("BlendDivide").getString("Opacity"));
                            maskSettings.setBlendDivideDefaultFile(jSONObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e19) {
                        }
                        try {
                            maskSettings.setBlendMultiplyStatus(jSONObject.getJSONObject("BlendMultiply").getString("Status"));
                            maskSettings.setBlendMultiplyOpacity(jSONObject.getJSONObject("BlendMultiply").getString("Opacity"));
                            maskSettings.setBlendMultiplyDefaultFile(jSONObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e20) {
                        }
                        try {
                            maskSettings.setBlendOverlayStatus(jSONObject.getJSONObject("BlendOverlay").getString("Status"));
                            maskSettings.setBlendOverlayOpacity(jSONObject.getJSONObject("BlendOverlay").getString("Opacity"));
                            maskSettings.setBlendOverlayDefaultFile(jSONObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e21) {
                        }
                        try {
                            maskSettings.setBlendScreenStatus(jSONObject.getJSONObject("BlendScreen").getString("Status"));
                            maskSettings.setBlendScreenOpacity(jSONObject.getJSONObject("BlendScreen").getString("Opacity"));
                            maskSettings.setBlendScreenDefaultFile(jSONObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e22) {
                        }
                        try {
                            maskSettings.setBlendAlphaStatus(jSONObject.getJSONObject("BlendAlpha").getString("Status"));
                            maskSettings.setBlendAlphaOpacity(jSONObject.getJSONObject("BlendAlpha").getString("Opacity"));
                            maskSettings.setBlendAlphaDefaultFile(jSONObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e23) {
                        }
                        try {
                            maskSettings.setBlendColorStatus(jSONObject.getJSONObject("BlendColor").getString("Status"));
                            maskSettings.setBlendColorOpacity(jSONObject.getJSONObject("BlendColor").getString("Opacity"));
                            maskSettings.setBlendColorDefaultFile(jSONObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e24) {
                        }
                        try {
                            maskSettings.setBlendHueStatus(jSONObject.getJSONObject("BlendHue").getString("Status"));
                            maskSettings.setBlendHueOpacity(jSONObject.getJSONObject("BlendHue").getString("Opacity"));
                            maskSettings.setBlendHueDefaultFile(jSONObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e25) {
                        }
                        try {
                            maskSettings.setBlendSaturationStatus(jSONObject.getJSONObject("BlendSaturation").getString("Status"));
                            maskSettings.setBlendSaturationOpacity(jSONObject.getJSONObject("BlendSaturation").getString("Opacity"));
                            maskSettings.setBlendSaturationDefaultFile(jSONObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e26) {
                        }
                        try {
                            maskSettings.setBlendLuminosityStatus(jSONObject.getJSONObject("BlendLuminosity").getString("Status"));
                            maskSettings.setBlendLuminosityOpacity(jSONObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                            maskSettings.setBlendLuminosityDefaultFile(jSONObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e27) {
                        }
                        try {
                            maskSettings.setBlendLinearBurnStatus(jSONObject.getJSONObject("BlendLinearBurn").getString("Status"));
                            maskSettings.setBlendLinearBurnOpacity(jSONObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            maskSettings.setBlendLinearBurnDefaultFile(jSONObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e28) {
                        }
                        try {
                            maskSettings.setBlendSoftLightStatus(jSONObject.getJSONObject("BlendSoftLight").getString("Status"));
                            maskSettings.setBlendSoftLightOpacity(jSONObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                            maskSettings.setBlendSoftLightDefaultFile(jSONObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e29) {
                        }
                        try {
                            maskSettings.setBlendSubtractStatus(jSONObject.getJSONObject("BlendSubtract").getString("Status"));
                            maskSettings.setBlendSubtractOpacity(jSONObject.getJSONObject("BlendSubtract").getString("Opacity"));
                            maskSettings.setBlendSubtractDefaultFile(jSONObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e30) {
                        }
                        // The mask is added even when some of its blocks were missing, so mask
                        // positions follow the JSON order.
                        theme.masks.add(maskSettings);
                    }
                } catch (Exception e31) {
                    e31.printStackTrace();
                }
                // A theme whose masks could not all be read is still kept
                themes.add(theme);
                i++;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Mirrors parsePortraitThemes for sdef.json and feeds the square canvas. Both methods must
     * change together if the definition format changes.
     */
    public void parseSquareThemes() {
        int i = 0;
        themes = new ArrayList();
        try {
            JSONArray jSONArray;
            if (themes.size() > 0) {
                themes.clear();
            }
            // The same failure rule applies: an unreadable sdef.json or a missing THEMES key
            // leaves themes empty.
            JSONArray jSONArray2 = new JSONObject(readSdefJson()).getJSONArray("THEMES");
            while (i < jSONArray2.length()) {
                this.currentThemeJson = jSONArray2.getJSONObject(i);
                Theme theme = new Theme("", "", "", new ArrayList());
                try {
                    theme.setBackground(this.currentThemeJson.getString("BG"));
                    theme.setFlag(this.currentThemeJson.getString("flag"));
                    theme.setFrame(this.currentThemeJson.getString("Frame"));
                    jSONArray = this.currentThemeJson.getJSONArray("Masks");
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i2);
                        MaskSettings maskSettings = new MaskSettings();
                        try {
                            maskSettings.setBlurStatus(jSONObject.getJSONObject("Blur").getString("Status"));
                            maskSettings.setBlurValue(jSONObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setPixelationStatus(jSONObject.getJSONObject("Pixelation").getString("Status"));
                            maskSettings.setPixelationValue(jSONObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e2) {
                        }
                        try {
                            maskSettings.setSepiaStatus(jSONObject.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e3) {
                        }
                        try {
                            maskSettings.setGrayscaleStatus(jSONObject.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e4) {
                        }
                        try {
                            maskSettings.setMonochromeStatus(jSONObject.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e5) {
                        }
                        try {
                            maskSettings.setSketchStatus(jSONObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e6) {
                        }
                        try {
                            maskSettings.setMaskName(jSONObject.getString("MaskName"));
                        } catch (Exception e7) {
                        }
                        try {
                            maskSettings.setPosterizeStatus(jSONObject.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(jSONObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e8) {
                        }
                        try {
                            maskSettings.setCurveStatus(jSONObject.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(jSONObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e9) {
                        }
                        try {
                            maskSettings.setBlendDifferenceStatus(jSONObject.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity(jSONObject.getJSONObject("BlendDifference").getString("Opacity"));
                            maskSettings.setBlendDifferenceDefaultFile(jSONObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e10) {
                        }
                        try {
                            maskSettings.setBlendColorBurnStatus(jSONObject.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity(jSONObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                            maskSettings.setBlendColorBurnDefaultFile(jSONObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e11) {
                        }
                        try {
                            maskSettings.setBlendDodgeStatus(jSONObject.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity(jSONObject.getJSONObject("BlendDodge").getString("Opacity"));
                            maskSettings.setBlendDodgeDefaultFile(jSONObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e12) {
                        }
                        try {
                            maskSettings.setBlendDarkenStatus(jSONObject.getJSONObject("BlendDarken").getString("Status"));
                            maskSettings.setBlendDarkenOpacity(jSONObject.getJSONObject("BlendDarken").getString("Opacity"));
                            maskSettings.setBlendDarkenDefaultFile(jSONObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e13) {
                        }
                        try {
                            maskSettings.setBlendDisolveStatus(jSONObject.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity(jSONObject.getJSONObject("BlendDisolve").getString("Opacity"));
                            maskSettings.setBlendDisolveDefaultFile(jSONObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e14) {
                        }
                        try {
                            maskSettings.setBlendExclusionStatus(jSONObject.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity(jSONObject.getJSONObject("BlendExclusion").getString("Opacity"));
                            maskSettings.setBlendExclusionDefaultFile(jSONObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e15) {
                        }
                        try {
                            maskSettings.setBlendHardLightStatus(jSONObject.getJSONObject("BlendHardLight").getString("Status"));
                            maskSettings.setBlendHardLightOpacity(jSONObject.getJSONObject("BlendHardLight").getString("Opacity"));
                            maskSettings.setBlendHardLightDefaultFile(jSONObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e16) {
                        }
                        try {
                            maskSettings.setBlendLightenStatus(jSONObject.getJSONObject("BlendLighten").getString("Status"));
                            maskSettings.setBlendLightenOpacity(jSONObject.getJSONObject("BlendLighten").getString("Opacity"));
                            maskSettings.setBlendLightenDefaultFile(jSONObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e17) {
                        }
                        try {
                            maskSettings.setBlendAddStatus(jSONObject.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity(jSONObject.getJSONObject("BlendAdd").getString("Opacity"));
                            maskSettings.setBlendAddDefaultFile(jSONObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e18) {
                        }
                        try {
                            maskSettings.setBlendDivideStatus(jSONObject.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity(jSONObject.getJSONObject("BlendDivide").getString("Opacity"));
                            maskSettings.setBlendDivideDefaultFile(jSONObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e19) {
                        }
                        try {
                            maskSettings.setBlendMultiplyStatus(jSONObject.getJSONObject("BlendMultiply").getString("Status"));
                            maskSettings.setBlendMultiplyOpacity(jSONObject.getJSONObject("BlendMultiply").getString("Opacity"));
                            maskSettings.setBlendMultiplyDefaultFile(jSONObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e20) {
                        }
                        try {
                            maskSettings.setBlendOverlayStatus(jSONObject.getJSONObject("BlendOverlay").getString("Status"));
                            maskSettings.setBlendOverlayOpacity(jSONObject.getJSONObject("BlendOverlay").getString("Opacity"));
                            maskSettings.setBlendOverlayDefaultFile(jSONObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e21) {
                        }
                        try {
                            maskSettings.setBlendScreenStatus(jSONObject.getJSONObject("BlendScreen").getString("Status"));
                            maskSettings.setBlendScreenOpacity(jSONObject.getJSONObject("BlendScreen").getString("Opacity"));
                            maskSettings.setBlendScreenDefaultFile(jSONObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e22) {
                        }
                        try {
                            maskSettings.setBlendAlphaStatus(jSONObject.getJSONObject("BlendAlpha").getString("Status"));
                            maskSettings.setBlendAlphaOpacity(jSONObject.getJSONObject("BlendAlpha").getString("Opacity"));
                            maskSettings.setBlendAlphaDefaultFile(jSONObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e23) {
                        }
                        try {
                            maskSettings.setBlendColorStatus(jSONObject.getJSONObject("BlendColor").getString("Status"));
                            maskSettings.setBlendColorOpacity(jSONObject.getJSONObject("BlendColor").getString("Opacity"));
                            maskSettings.setBlendColorDefaultFile(jSONObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e24) {
                        }
                        try {
                            maskSettings.setBlendHueStatus(jSONObject.getJSONObject("BlendHue").getString("Status"));
                            maskSettings.setBlendHueOpacity(jSONObject.getJSONObject("BlendHue").getString("Opacity"));
                            maskSettings.setBlendHueDefaultFile(jSONObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e25) {
                        }
                        try {
                            maskSettings.setBlendSaturationStatus(jSONObject.getJSONObject("BlendSaturation").getString("Status"));
                            maskSettings.setBlendSaturationOpacity(jSONObject.getJSONObject("BlendSaturation").getString("Opacity"));
                            maskSettings.setBlendSaturationDefaultFile(jSONObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e26) {
                        }
                        try {
                            maskSettings.setBlendLuminosityStatus(jSONObject.getJSONObject("BlendLuminosity").getString("Status"));
                            maskSettings.setBlendLuminosityOpacity(jSONObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                            maskSettings.setBlendLuminosityDefaultFile(jSONObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e27) {
                        }
                        try {
                            maskSettings.setBlendLinearBurnStatus(jSONObject.getJSONObject("BlendLinearBurn").getString("Status"));
                            maskSettings.setBlendLinearBurnOpacity(jSONObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            maskSettings.setBlendLinearBurnDefaultFile(jSONObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e28) {
                        }
                        try {
                            maskSettings.setBlendSoftLightStatus(jSONObject.getJSONObject("BlendSoftLight").getString("Status"));
                            maskSettings.setBlendSoftLightOpacity(jSONObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                            maskSettings.setBlendSoftLightDefaultFile(jSONObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e29) {
                        }
                        try {
                            maskSettings.setBlendSubtractStatus(jSONObject.getJSONObject("BlendSubtract").getString("Status"));
                            maskSettings.setBlendSubtractOpacity(jSONObject.getJSONObject("BlendSubtract").getString("Opacity"));
                            maskSettings.setBlendSubtractDefaultFile(jSONObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e30) {
                        }
                        theme.masks.add(maskSettings);
                    }
                } catch (Exception e31) {
                    e31.printStackTrace();
                }
                // A theme whose masks could not all be read is still kept
                themes.add(theme);
                i++;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Applies one mask per run. It filters the edited photo with the mask's enabled effects, clips
     * the result with the mask image and adds it as a layer to effectContainer. Its onPostExecute
     * then starts the run for the next mask. doInBackground does no work itself; it only queues a
     * runnable on the UI thread, where the GPUImageView, the bitmaps and the view tree are
     * changed.
     */
    public class ApplyEffectsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Mask being applied, taken from themes.get(0) at maskIndex.
         */
        public MaskSettings currentMask;
        /**
         * Theme folder relative to the MagicEffect directory, worked out from settings on each
         * run.
         */
        public String folderPath;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Computed before the runnable is queued, because the runnable reads it for every
            // texture and mask path.
            this.folderPath = settings.getCategory().replace(" ", "") + "/" + settings.getThemeName().trim().replaceAll(".zip", "");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                @SuppressLint({"ClickableViewAccessibility"})
                public void run() {
                    Bitmap createBitmap;
                    // i becomes 1 once any effect of the mask is switched on
                    int i;
                    // Every mask starts from AppConstants.editedBitmap, not from the previous
                    // layer, so effects do not build up across masks. The bitmap must be set
                    // before the preview runs.
                    getGpuImageView().setImage(Bitmap.createBitmap(AppConstants.editedBitmap));
                    effectGroupFilter = new GPUImageFilterGroup();
                    // A missing or unreadable definition file leaves no theme or no mask to draw
                    if (getThemes().isEmpty() || ((Theme) getThemes().get(0)).getMasks().isEmpty()) {
                        return;
                    }
                    // onPostExecute advances maskIndex only while masks.size() > maskIndex + 1,
                    // which keeps it in range for the same theme.
                    currentMask = (MaskSettings) ((Theme) getThemes().get(0)).getMasks().get(maskIndex);
                    // Filters are added in the fixed order of these checks, not in JSON order.
                    // GPUImageFilterGroup applies them in the order they were added, so blur comes
                    // first whenever it is on.
                    if (!"ON".equals(currentMask.getBlurStatus())) {
                        i = 0;
                    } else {
                        try {
                            // The blur value must be a whole number. "4" gives radius 4.0, but
                            // "2.5" fails parseInt, so blur is skipped while the mask is still
                            // marked as changed.
                            float f = (float) Integer.parseInt(currentMask.getBlurValue());
                            blurFilter = new GPUImageGaussianBlurFilter(f);
                            effectGroupFilter.addFilter(blurFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getGrayscaleStatus())) {
                        try {
                            // Grayscale is produced by a saturation filter at 0.0, which removes
                            // all colour.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            effectGroupFilter.addFilter(grayscaleFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    // This is a texture blend. The DefaultFile name plus ".txt" is read as marked
                    // Base64, stretched to the canvas and faded by the Opacity through applyAlpha.
                    // The result becomes the second input of a two-input GPUImage blend. The other
                    // blend checks follow the same pattern, each with its own filter class. If the
                    // file or the opacity cannot be read, the filter is skipped but i is still
                    // set.
                    if ("ON".equals(currentMask.getBlendSaturationStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendSaturationDefaultFile() + ".txt"), 0);
                            Bitmap scaleBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter screenFilter = new GPUImageScreenBlendFilter();
                            screenFilter.setBitmap(applyAlpha(scaleBitmap, Integer.parseInt(currentMask.getBlendSaturationOpacity())));
                            effectGroupFilter.addFilter(screenFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getPixelationStatus())) {
                        try {
                            MagicEffectFragment.pixelationFilter = new GPUImagePixelationFilter();
                            // The pixel size is parsed as a float, so both "10" and "10.5" are
                            // accepted.
                            MagicEffectFragment.pixelationFilter.setPixel(Float.parseFloat(currentMask.getPixelationValue()));
                            effectGroupFilter.addFilter(MagicEffectFragment.pixelationFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getSepiaStatus())) {
                        try {
                            // Sepia is applied at full intensity, 1.0.
                            sepiaFilter = new GPUImageSepiaToneFilter(1.0f);
                            effectGroupFilter.addFilter(sepiaFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getSketchStatus())) {
                        try {
                            MagicEffectFragment.sketchFilter = new GPUImageSketchFilter();
                            effectGroupFilter.addFilter(MagicEffectFragment.sketchFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getPosterizeStatus())) {
                        try {
                            // Posterize needs an integer level count; a non-integer Value skips
                            // the filter.
                            MagicEffectFragment.posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentMask.getPosterizeValue()));
                            effectGroupFilter.addFilter(MagicEffectFragment.posterizeFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    // This flag switches on GPUImageDifferenceBlendFilter. In these blocks the
                    // filter class chosen in the code, not the flag's name, decides which blend is
                    // applied.
                    if ("ON".equals(currentMask.getBlendDarkenStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendDarkenDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter differenceFilter = new GPUImageDifferenceBlendFilter();
                            differenceFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendDarkenOpacity())));
                            effectGroupFilter.addFilter(differenceFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendAlphaStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendAlphaDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter colorBurnFilter = new GPUImageColorBurnBlendFilter();
                            colorBurnFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendAlphaOpacity())));
                            effectGroupFilter.addFilter(colorBurnFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendDivideStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendDivideDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter dodgeFilter = new GPUImageColorDodgeBlendFilter();
                            dodgeFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendDivideOpacity())));
                            effectGroupFilter.addFilter(dodgeFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendColorStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendColorDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter darkenFilter = new GPUImageDarkenBlendFilter();
                            darkenFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendColorOpacity())));
                            effectGroupFilter.addFilter(darkenFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendDifferenceStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendDifferenceDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter dissolveFilter = new GPUImageDissolveBlendFilter();
                            dissolveFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendDifferenceOpacity())));
                            effectGroupFilter.addFilter(dissolveFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendDodgeStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendDodgeDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter exclusionFilter = new GPUImageExclusionBlendFilter();
                            exclusionFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendDodgeOpacity())));
                            effectGroupFilter.addFilter(exclusionFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendExclusionStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendExclusionDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter hardLightFilter = new GPUImageHardLightBlendFilter();
                            hardLightFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendExclusionOpacity())));
                            effectGroupFilter.addFilter(hardLightFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendHueStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendHueDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            // The texture is turned 180 degrees and then mirrored left to right,
                            // which together flip it top to bottom. A mark in the top-left corner
                            // ends up in the bottom-left corner.
                            Matrix matrix = new Matrix();
                            matrix.setRotate(180.0f);
                            Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap, 0, 0, createBitmap.getWidth(), createBitmap.getHeight(), matrix, true);
                            matrix = new Matrix();
                            matrix.preScale(-1.0f, 1.0f);
                            createBitmap2 = Bitmap.createBitmap(createBitmap2, 0, 0, createBitmap2.getWidth(), createBitmap2.getHeight(), matrix, true);
                            GPUImageTwoInputFilter lightenFilter = new GPUImageLightenBlendFilter();
                            lightenFilter.setBitmap(applyAlpha(createBitmap2, Integer.parseInt(currentMask.getBlendHueOpacity())));
                            effectGroupFilter.addFilter(lightenFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendAddStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendAddDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter addFilter = new GPUImageAddBlendFilter();
                            addFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendAddOpacity())));
                            effectGroupFilter.addFilter(addFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendDisolveStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendDisolveDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter divideFilter = new GPUImageDivideBlendFilter();
                            divideFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendDisolveOpacity())));
                            effectGroupFilter.addFilter(divideFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendLuminosityStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendLuminosityDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter multiplyFilter = new GPUImageMultiplyBlendFilter();
                            multiplyFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendLuminosityOpacity())));
                            effectGroupFilter.addFilter(multiplyFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendMultiplyStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendMultiplyDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter overlayFilter = new GPUImageOverlayBlendFilter();
                            overlayFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendMultiplyOpacity())));
                            effectGroupFilter.addFilter(overlayFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendColorBurnStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendColorBurnDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter colorBlendFilter = new GPUImageColorBlendFilter();
                            colorBlendFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendColorBurnOpacity())));
                            effectGroupFilter.addFilter(colorBlendFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendHardLightStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendHardLightDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter hueFilter = new GPUImageHueBlendFilter();
                            hueFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendHardLightOpacity())));
                            effectGroupFilter.addFilter(hueFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendOverlayStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendOverlayDefaultFile() + ".txt"), 0);
                            createBitmap = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight);
                            GPUImageTwoInputFilter saturationFilter = new GPUImageSaturationBlendFilter();
                            saturationFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendOverlayOpacity())));
                            effectGroupFilter.addFilter(saturationFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendLinearBurnStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendLinearBurnDefaultFile() + ".txt"), 0);
                            // Unlike the earlier blend blocks, this one and the ones after it
                            // stretch the texture with Bitmap.createScaledBitmap, without
                            // filtering, instead of scaleBitmap.
                            createBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight, false);
                            GPUImageTwoInputFilter luminosityFilter = new GPUImageLuminosityBlendFilter();
                            luminosityFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendLinearBurnOpacity())));
                            effectGroupFilter.addFilter(luminosityFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendLightenStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendLightenDefaultFile() + ".txt"), 0);
                            createBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight, false);
                            GPUImageTwoInputFilter linearBurnFilter = new GPUImageLinearBurnBlendFilter();
                            linearBurnFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendLightenOpacity())));
                            effectGroupFilter.addFilter(linearBurnFilter);
                        } catch (Exception exs) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendScreenStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendScreenDefaultFile() + ".txt"), 0);
                            createBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight, false);
                            GPUImageTwoInputFilter softLightFilter = new GPUImageSoftLightBlendFilter();
                            softLightFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendScreenOpacity())));
                            effectGroupFilter.addFilter(softLightFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    if ("ON".equals(currentMask.getBlendSoftLightStatus())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            byte[] decode = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.getBlendSoftLightDefaultFile() + ".txt"), 0);
                            createBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), canvasWidth, canvasHeight, false);
                            GPUImageTwoInputFilter subtractFilter = new GPUImageSubtractBlendFilter();
                            subtractFilter.setBitmap(applyAlpha(createBitmap, Integer.parseInt(currentMask.getBlendSoftLightOpacity())));
                            effectGroupFilter.addFilter(subtractFilter);
                        } catch (Exception exceptions) {
                        }
                        i = 1;
                    }
                    try {
                        // When no effect is enabled, the edited bitmap is shown as it is and no
                        // GPU render is made.
                        if (i != 0) {
                            getGpuImageView().setFilter(effectGroupFilter);
                            // capture reads the filtered render back from the GPUImageView as a
                            // bitmap for this layer.
                            createBitmap = Bitmap.createBitmap(getGpuImageView().capture());
                        } else {
                            createBitmap = AppConstants.editedBitmap;
                        }
                        // Each mask gets its own inflated layer: a MaskableFrameLayout holding an
                        // ImageView, both sized to the canvas.
                        View inflate = getActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView imageView = (ImageView) inflate.findViewById(R.id.imgCroppdImage);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight));
                        imageView.setAdjustViewBounds(true);
                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflate.findViewById(R.id.imgMaskableFrameLayout);
                        maskableFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth, canvasHeight));
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();
                        imageView.setImageBitmap(createBitmap);
                        // An unfiltered layer gets ImageTouchListener and hides the reset button
                        // that toggles edit mode. A filtered layer gets no touch listener and
                        // shows that button. With several masks, the last one applied decides the
                        // button's visibility.
                        if (i == 0) {
                            imageView.setOnTouchListener(new ImageTouchListener());
                            MagicEffectFragment.this.resetButton.setVisibility(View.GONE);
                        } else {
                            imageView.setOnTouchListener(null);
                            MagicEffectFragment.this.resetButton.setVisibility(View.VISIBLE);
                        }
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask image is MaskName plus ".txt" in the theme folder, decoded like
                        // the textures and stretched to the canvas without filtering. If it is
                        // missing, the catch below drops this layer before it is added.
                        byte[] decode2 = Base64.decode(MagicEffectFragment.readFileAsString(MagicEffectFragment.storageRoot + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + folderPath + "/" + currentMask.maskName + ".txt"), 0);
                        AppConstants.maskBitmap = BitmapFactory.decodeByteArray(decode2, 0, decode2.length, options2);
                        AppConstants.maskBitmap = Bitmap.createScaledBitmap(AppConstants.maskBitmap, canvasWidth, canvasHeight, false);
                        maskableFrameLayout.setMask(new BitmapDrawable(getActivity().getResources(), AppConstants.maskBitmap));
                        // The static is cleared once the drawable wraps the bitmap; the layer
                        // keeps its own reference to it.
                        AppConstants.maskBitmap = null;
                        // Layers are added in mask order, so later masks draw over earlier ones.
                        MagicEffectFragment.effectContainer.addView(inflate);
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
            if (!MagicEffectFragment.getThemes().isEmpty() && ((Theme) MagicEffectFragment.getThemes().get(0)).getMasks().size() > MagicEffectFragment.maskIndex + 1) {
                MagicEffectFragment.maskIndex++;
                new ApplyEffectsTask().execute(new Void[0]);
                return;
            }
            MagicEffectFragment.maskIndex = 0;
            MagicEffectFragment.effectContainer.setLayoutParams(new RelativeLayout.LayoutParams(canvasWidth, canvasHeight));
            MagicEffectFragment.getGpuImageView().setVisibility(View.GONE);
            MagicEffectFragment.dismissLoadingDialog();
        }
    }

    /**
     * Shows one row per theme item with a local or remote preview. Tapping a downloaded theme
     * switches the preview to it; tapping any other theme queues its package for download.
     * Downloads run strictly one after another: the head of downloadQueue is the active one, and
     * isDownloading marks that a task is running.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        public Context context;
        public ArrayList<MagicEffect> items;
        public Activity activity;
        public Display display;
        public ProgressDialog progressDialog;
        public int screenWidth;
        /**
         * True while a chain of DownloadPreviewTask runs is active. Taps always add to the queue
         * but start a task only when this is false.
         */
        public boolean isDownloading = false;

        /**
         * Downloads one package archive into the theme's temp folder. Then, on the UI thread, it
         * unzips the archive into the category folder, deletes it, drops the queue head and starts
         * the next download.
         */
        public class DownloadPreviewTask extends AsyncTask<String, String, String> {
            /**
             * Full address of the archive.
             */
            public String previewUrl;
            /**
             * Name of the temp file the archive is written to.
             */
            public String fileName;
            /**
             * Category folder name without spaces; temp/ and the unpacked files go under it.
             */
            public String themeName;

            public DownloadPreviewTask(String url, String fileName, String themeName) {
                this.previewUrl = url;
                this.fileName = fileName;
                this.themeName = themeName;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public String doInBackground(String... params) {
                int i = 0;
                try {
                    if (getNetworkChecker(MagicEffectFragment.this).isConnected()) {
                        File imgFile = new File(getStorageRoot() + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + this.themeName + "/temp/" + this.fileName);
                        // An archive already present in temp/ is not downloaded again.
                        if (!imgFile.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            // Reads in 1 KB chunks. The buffer and the streams are stored on the
                            // fragment, not in locals.
                            setBuffer(MagicEffectFragment.this, new byte[1024]);
                            setDownloadUrl(MagicEffectFragment.this, new URL(this.previewUrl));
                            setUrlConnection(MagicEffectFragment.this, getDownloadUrl(MagicEffectFragment.this).openConnection());
                            getUrlConnection(MagicEffectFragment.this).connect();
                            // Expected size for the percentage, taken from the server's content
                            // length.
                            setFileLength(MagicEffectFragment.this, getUrlConnection(MagicEffectFragment.this).getContentLength());
                            setInputStream(MagicEffectFragment.this, new BufferedInputStream(getDownloadUrl(MagicEffectFragment.this).openStream()));
                            setOutputStream(MagicEffectFragment.this, new FileOutputStream(getTempFilePath(this.fileName, this.themeName)));
                            while (true) {
                                i = getInputStream(MagicEffectFragment.this).read(getBuffer(MagicEffectFragment.this));
                                if (i == -1) {
                                    break;
                                }
                                setDownloadedBytes(MagicEffectFragment.this, getDownloadedBytes(MagicEffectFragment.this) + ((long) i));
                                // Percentage of the expected bytes: 250,000 of 1,000,000 gives 25.
                                // The multiplication is done in long before the division, so large
                                // files do not overflow an int.
                                publishProgress(new String[]{"" + (int) ((getDownloadedBytes(MagicEffectFragment.this) * 100) / ((long) getFileLength(MagicEffectFragment.this)))});
                                getOutputStream(MagicEffectFragment.this).write(getBuffer(MagicEffectFragment.this), 0, i);
                            }
                            getOutputStream(MagicEffectFragment.this).flush();
                            getOutputStream(MagicEffectFragment.this).close();
                            getInputStream(MagicEffectFragment.this).close();
                            // Reset so the next archive's percentage counts from zero.
                            setDownloadedBytes(MagicEffectFragment.this, 0);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return this.previewUrl;
            }

            @Override
            @SuppressLint("NewApi")
            public void onPostExecute(String file_url) {
                super.onPostExecute(file_url);
                try {
                    ThemeAdapter.this.notifyDataSetChanged();
                    File temp = new File(getStorageRoot() + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + this.themeName + "/temp/" + this.fileName);
                    unzipFile(temp, getStorageRoot() + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + this.themeName + "/");
                    // Deleting the archive means a later attempt downloads it again, since
                    // doInBackground skips only when the temp file exists.
                    temp.delete();
                    // The finished position leaves the queue head, so the next rebind hides its
                    // overlay and startNextDownload sees the next entry.
                    MagicEffectFragment.this.downloadQueue.remove(0);
                    ThemeAdapter.this.notifyDataSetChanged();
                    startNextDownload();
                } catch (Exception e) {
                    // On any failure the download flag for currentDirName is set to "false" in the
                    // database and the database is closed. The temp file is then deleted and the
                    // queue moves on.
                    themeDatabase.updateMagicEffectDownloadFlag("false", currentDirName);
                    themeDatabase.closeDatabase();
                    // A part-written archive would be taken as downloaded on the next try
                    new File(getStorageRoot() + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + this.themeName + "/temp/" + this.fileName).delete();
                    MagicEffectFragment.this.downloadQueue.remove(0);
                    // The failed theme leaves the queue as a finished one does
                    startNextDownload();
                    themeAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }

            // Starts the download at the head of the queue, or clears the flag when the queue is
            // empty or the device is offline.
            private void startNextDownload() {
                if (MagicEffectFragment.this.downloadQueue.size() > 0) {
                    if (getNetworkChecker(MagicEffectFragment.this).isConnected()) {
                        // The queue head is an adapter position. Its item's category and file name
                        // make up the archive address, with spaces turned into %20.
                        String url = ((MagicEffect) getThemeList(ThemeAdapter.this).get(((Integer) MagicEffectFragment.this.downloadQueue.get(0)).intValue())).getCategory();
                        String fileName = ((MagicEffect) getThemeList(ThemeAdapter.this).get(((Integer) MagicEffectFragment.this.downloadQueue.get(0)).intValue())).getFileName();
                        url = url.trim().replaceAll(" ", "%20");
                        fileName = fileName.trim().replaceAll(" ", "%20");
                        // The address is the base URL + "AppsData/MagicEffects/" +
                        // AppConstants.zipPath + category + "/" + file name. The temp file name
                        // drops ".zip".
                        new DownloadPreviewTask(settings.getBaseUrl() + "AppsData/MagicEffects/" + AppConstants.zipPath + url + "/" + fileName, fileName.replace(".zip", ""), ((MagicEffect) getThemeList(ThemeAdapter.this).get(((Integer) MagicEffectFragment.this.downloadQueue.get(0)).intValue())).getCategory().replace(" ", "")).execute(new String[0]);
                    } else {
                        // Offline: the queue waits, and the next tap starts its head
                        isDownloading = false;
                    }
                } else {
                    isDownloading = false;
                }
            }

            @Override
            public void onProgressUpdate(String... values) {
                // Keeps the latest percentage on the fragment.
                downloadProgress = Integer.parseInt(values[0]);
            }
        }

        /**
         * Holds one row: the preview image, the download icon shown until the package is on disk,
         * the progress overlay shown while the row is queued, and the card that is made visible
         * for real items.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage;
            public ImageView downloadIcon;
            public FrameLayout progressLayout;
            public FrameLayout cardView;

            public ThemeViewHolder(View view) {
                super(view);
                this.previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
                this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                this.cardView = (FrameLayout) itemView.findViewById(R.id.card_view);
            }
        }


        /**
         * The context must be an Activity, since it is cast to one to get the display used for
         * screenWidth.
         */
        public ThemeAdapter(Context context, ArrayList<MagicEffect> list) {
            this.context = context;
            this.items = list;
            this.activity = (Activity) context;
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage("Loading Video AD...");
            this.progressDialog.setTitle("Advertisement");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.display = this.activity.getWindowManager().getDefaultDisplay();
            this.display.getHeight();
            this.screenWidth = this.display.getWidth();
            int itemWidth = (this.screenWidth * 28) / 100;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Returns the temp file path for an archive. The temp folder is created first, so a
         * FileOutputStream opened on the path has a parent directory.
         */
        public String getTempFilePath(String fileName, String themeName) {
            String storageRootPath = Environment.getExternalStorageDirectory().toString();
            File tempDir = new File(storageRootPath + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeName + "/temp/");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            return Environment.getExternalStorageDirectory() + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + themeName + "/temp/" + fileName;
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder vh, final int i) {
            try {
                vh.downloadIcon.setVisibility(View.VISIBLE);
                // The check is against the literal string "null", compared without regard to case.
                if (!this.items.get(i).getCategory().equalsIgnoreCase("null")) {
                    vh.cardView.setVisibility(View.VISIBLE);
                    String themeFolder = AppConstants.dataFolder + "MagicEffect/" + this.items.get(i).getCategory().replace(" ", "") + "/" + this.items.get(i).getFileName().replaceAll(".zip", "");
                    try {
                        String zipName = this.items.get(i).getFileName().trim().replaceAll(" ", "%20");
                        zipName = this.items.get(i).getFileName().trim();
                        // AppConstants.fileExists gets the theme folder relative to the app folder
                        // and the .webp file name. The presence of that file is what marks a
                        // package as downloaded, both here and in the click handler.
                        if (AppConstants.fileExists(themeFolder, this.items.get(i).getFileName().replaceAll(".zip", ".webp"))) {
                            vh.downloadIcon.setVisibility(View.GONE);
                            String storageRootPath = Environment.getExternalStorageDirectory().toString();
                            Uri uri = Uri.fromFile(new File(storageRootPath + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + this.items.get(i).getCategory().replace(" ", "") + "/" + this.items.get(i).getFileName().replaceAll(".zip", "") + "/" + this.items.get(i).getFileName().replaceAll(".zip", ".webp")));
                            vh.previewImage.setImageURI(uri);
                        } else {
                            RequestBuilder<Bitmap> request = Glide.with(this.context).asBitmap();
                            // The thumbnail address is the base URL + "AppsData/MagicEffects/" +
                            // AppConstants.thumbPath + category + "/" + file name with ".zip"
                            // replaced by ".jpg" and spaces turned into %20.
                            request.load(settings.getBaseUrl() + "AppsData/MagicEffects/" + AppConstants.thumbPath + this.items.get(i).getCategory().replace(" ", "%20") + "/" + this.items.get(i).getFileName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20"));
                            request.into(vh.previewImage);
                        }
                        // Queued rows show the progress overlay. It clears on the rebind after
                        // their position is removed from the queue.
                        if (MagicEffectFragment.this.downloadQueue.contains(Integer.valueOf(i))) {
                            vh.progressLayout.setVisibility(View.VISIBLE);
                        } else {
                            vh.progressLayout.setVisibility(View.GONE);
                        }
                        // The click handler keeps the position i that was bound, so a later tap
                        // acts on that position in the item list.
                        vh.previewImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MagicEffectFragment.clickCount++;
                                MagicEffectFragment.resetDrawState();
                                try {
                                    int itemPosition = i;
                                    String themeFolder = AppConstants.dataFolder + "MagicEffect/" + ((MagicEffect) getThemeList(ThemeAdapter.this).get(i)).getCategory().replace(" ", "") + "/" + ((MagicEffect) getThemeList(ThemeAdapter.this).get(i)).getFileName().replaceAll(".zip", "");
                                    // Uses the same downloaded test as binding, but checked at tap
                                    // time, so a package unpacked since the bind is used directly.
                                    if (AppConstants.fileExists(themeFolder, ((MagicEffect) getThemeList(ThemeAdapter.this).get(i)).getFileName().replaceAll(".zip", ".webp"))) {
                                        showLoadingDialog();
                                        File pdefJson = new File(getStorageRoot() + AppConstants.appFolder + themeFolder + "/pdef.json");
                                        File sdefJson = new File(getStorageRoot() + AppConstants.appFolder + themeFolder + "/sdef.json");
                                        // The theme name is stored before the preview starts,
                                        // because showGpuPreview and showPortraitPreview take the
                                        // theme folder from settings.
                                        MagicEffectFragment.settings.setThemeName(((MagicEffect) getThemeList(ThemeAdapter.this).get(itemPosition)).getFileName());
                                        // The shape rule is the same as in onCreateView. Both
                                        // files reset the toggle to the tall canvas; pdef.json
                                        // alone gives the tall canvas without the toggle;
                                        // sdef.json alone gives a square canvas.
                                        if (pdefJson.exists() && sdefJson.exists()) {
                                            MagicEffectFragment.this.squareButton.setVisibility(View.VISIBLE);
                                            isSquare = true;
                                            MagicEffectFragment.this.squareButton.setImageResource(R.drawable.ic_square);
                                            canvasWidth = display.getWidth();
                                            canvasHeight = (canvasWidth * 140) / 100;
                                            MagicEffectFragment.this.showGpuPreview();
                                        } else if (pdefJson.exists()) {
                                            MagicEffectFragment.this.squareButton.setVisibility(View.GONE);
                                            canvasWidth = display.getWidth();
                                            canvasHeight = (canvasWidth * 140) / 100;
                                            MagicEffectFragment.this.showGpuPreview();
                                        } else if (sdefJson.exists()) {
                                            MagicEffectFragment.this.squareButton.setVisibility(View.GONE);
                                            canvasWidth = display.getWidth();
                                            canvasHeight = canvasWidth;
                                            MagicEffectFragment.this.showPortraitPreview();
                                        }
                                    } else {
                                        // Each position is queued once; a repeated tap on a
                                        // waiting row adds nothing.
                                        if (!MagicEffectFragment.this.downloadQueue.contains(Integer.valueOf(itemPosition))) {
                                            MagicEffectFragment.this.downloadQueue.add(Integer.valueOf(itemPosition));
                                        }
                                        // Only an idle adapter starts a task, and it starts the
                                        // queue head. That head may come from an earlier tap
                                        // rather than this one.
                                        if (!ThemeAdapter.this.isDownloading) {
                                            ThemeAdapter.this.isDownloading = true;
                                            String themeName = ((MagicEffect) getThemeList(ThemeAdapter.this).get(((Integer) MagicEffectFragment.this.downloadQueue.get(0)).intValue())).getCategory();
                                            String fileName = ((MagicEffect) getThemeList(ThemeAdapter.this).get(((Integer) MagicEffectFragment.this.downloadQueue.get(0)).intValue())).getFileName();
                                            themeName = themeName.trim().replaceAll(" ", "%20");
                                            fileName = fileName.trim().replaceAll(" ", "%20");
                                            new DownloadPreviewTask(settings.getBaseUrl() + "AppsData/MagicEffects/" + AppConstants.zipPath + themeName + "/" + fileName, fileName.replace(" ", "%20"), ((MagicEffect) getThemeList(ThemeAdapter.this).get(((Integer) MagicEffectFragment.this.downloadQueue.get(0)).intValue())).getCategory().replace(" ", "")).execute(new String[0]);
                                        }
                                        // The overlay shows at once, and later rebinds keep it
                                        // while the position stays queued.
                                        vh.progressLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }

        /**
         * Extracts every entry of the archive under location, creating folders as needed and
         * overwriting existing files. The archive stream is closed even when an entry fails.
         */
        public void unzipFile(File zipFile, String location) throws IOException {
            ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            try {
                // Canonical paths resolve ".." and links. An entry named "../x" therefore resolves
                // outside targetPath, fails the check below and stops the extraction with an
                // IOException.
                String targetPath = new File(location).getCanonicalPath();
                byte[] buffer = new byte[8192];
                while (true) {
                    ZipEntry ze = in.getNextEntry();
                    if (ze == null) {
                        break;
                    }
                    File unzipFile = new File(location, ze.getName());
                    // Entries must not escape the target folder
                    String entryPath = unzipFile.getCanonicalPath();
                    if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                        throw new IOException("Entry is outside of the target folder: " + ze.getName());
                    }
                    // A directory entry needs its own folder; a file entry needs its parent
                    // folder.
                    File dir = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                    // isDirectory is checked first because mkdirs returns false when the folder
                    // already exists, which would otherwise count as a failure.
                    if (dir.isDirectory() || dir.mkdirs()) {
                        if (!ze.isDirectory()) {
                            FileOutputStream out = new FileOutputStream(unzipFile);
                            try {
                                while (true) {
                                    int count = in.read(buffer);
                                    if (count == -1) {
                                        break;
                                    }
                                    out.write(buffer, 0, count);
                                }
                            } finally {
                                // Each output file is closed even if reading its entry fails.
                                out.close();
                            }
                        }
                    } else {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    }
                }
            } finally {
                in.close();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each row is inflated from magic_buttom_sub_adapter_layout. context is replaced with
            // the parent's context, which Glide then uses in onBindViewHolder.
            View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_buttom_sub_adapter_layout, viewGroup, false);
            this.context = viewGroup.getContext();
            return new ThemeViewHolder(inflatedView);
        }

        /**
         * Static access to the item list for the inner task and click handlers; positions in
         * downloadQueue index into this list.
         */
        public static ArrayList getThemeList(ThemeAdapter themeAdapter) {
            return themeAdapter.items;
        }
    }
}
