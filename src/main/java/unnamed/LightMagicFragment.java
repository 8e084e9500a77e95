/*
 * Builds a masked light-effect picture from the user's photo and lets the user choose, download
 * and apply effect themes for one category. Creating the view loads that category's theme items
 * into a horizontal list. It then either builds a preview (MaskPreviewTask draws the masked
 * cut-out over a blurred copy into AppConstants.magicBitmap) or goes straight to loadTheme.
 * loadTheme reads the theme's def.json, shows its background and frame, and starts a chain of
 * ApplyEffectsTask runs, one per mask, each stacking a filtered, masked layer into
 * magicEffectLayout. Most state is static or held in AppConstants, so the order of calls decides
 * which bitmaps and views each step sees.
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
import com.melbera.photoeffects.LightLeaks.activity.LightLeakesFrameActivity;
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
 * Handles the header buttons itself through onClick. The static fields below outlive any one
 * instance, so a new instance created by ReloadFragmentRunnable reuses them and overwrites them in
 * its own onCreateView.
 */
public class LightMagicFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Shown in edit mode. loadTheme gives it the same scaled frame bitmap as frameMainImage, and
     * leaving edit mode hides it again.
     */
    public static ImageView frameImage;
    /**
     * Frame drawn over the finished composition. It is hidden when the theme folder has no frame
     * file.
     */
    public static ImageView frameMainImage;
    /**
     * Theme entries of the current category, refilled from the database in each onCreateView.
     * ThemeAdapter keeps a reference to this same list.
     */
    public static ArrayList<ThemeItem> themeItems;
    /**
     * Filled by parseThemes from def.json. The rest of this class reads only the entry at index 0.
     */
    public static ArrayList<Theme> themes;
    /**
     * Starts at 1 and goes up by one on every onClick, whichever view was clicked.
     */
    public static int clickCount = 1;
    /**
     * Rebuilt for each mask in ApplyFiltersRunnable, so filters from one mask never carry over to
     * the next.
     */
    public static GPUImageFilterGroup filterGroup;
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaToneFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    /**
     * Index into the first theme's mask list for the mask the running ApplyEffectsTask handles. It
     * starts at 0, onPostExecute moves it forward, and it goes back to 0 when the chain ends, so
     * the next chain starts from the first mask again.
     */
    public static int maskIndex;
    /**
     * Holds the dialog that was shown last. dismissProgressDialog closes whichever dialog this
     * holds when its delay runs out.
     */
    public static ProgressDialog progressDialog;
    public static ImageView backgroundImage;
    /**
     * Sized to viewWidth by viewHeight in loadTheme. Its drawing cache becomes
     * AppConstants.finalImage when the next button is pressed.
     */
    public static RelativeLayout finalImageLayout;
    /**
     * Holds the editable image. It is visible only in edit mode, and its snapshot becomes the new
     * magicBitmap when edit mode is left.
     */
    public static RelativeLayout editLayout;
    /**
     * Holds the preview mask layout during MaskPreviewTask and later the GPUImageView layout from
     * loadTheme. ComposePreviewRunnable reads its drawing cache.
     */
    public static RelativeLayout gpuLayout;
    /**
     * Replaced every time loadTheme inflates the GPU layout. ApplyFiltersRunnable renders each
     * mask's filter group through it.
     */
    public static GPUImageView gpuImageView;
    /**
     * Category, theme name, title, base URL and content marker. Created in onCreateView, so it
     * must exist before any path below is built.
     */
    public static ThemeConfig themeConfig;
    public static RecyclerView themeRecyclerView;
    /**
     * Display width in pixels. viewHeight is 140 percent of it, so a 1080 px wide screen gives
     * 1080 by 1512. Every effect texture, mask and result layout is sized to this pair.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Host activity, set in onCreateView. The static helpers and the background tasks use it for
     * dialogs, inflation and the main thread.
     */
    public static Activity activity;
    /**
     * Each mask in the chain adds one view here. The views stack in mask order, so later masks are
     * drawn above earlier ones.
     */
    public static RelativeLayout magicEffectLayout;
    /**
     * Worked out once, when the class is loaded, and used as the root for every theme file path.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().toString();
    public LinearLayoutManager layoutManager;
    public ImageView resetButton;
    public ImageView nextButton;
    public MelbeRaDatabase database;
    public Display display;
    public ImageView editButton;
    public ImageView mainImage;
    public ThemeAdapter themeAdapter;
    public JSONObject themeJson;
    public boolean showPreview;
    /**
     * Adapter positions waiting for download. The head is the download in progress; clicks keep
     * positions unique, and onBindViewHolder shows a progress overlay for each position listed
     * here.
     */
    public ArrayList<Integer> downloadQueue;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    /**
     * Id of the download enqueued last. Every startDownload overwrites it, and DownloadReceiver
     * queries only this id.
     */
    public long downloadId;
    /**
     * Trimmed file name with spaces turned into %20, used only in the download URL.
     */
    public String encodedFileName;
    /**
     * Trimmed file name kept as it is, used as the local name under temp/ both when downloading
     * and when unzipping.
     */
    public String downloadFileName;

    /**
     * Crops the bitmap to the area that holds non-transparent pixels.
     */
    public static Bitmap cropTransparent(Bitmap src) {
        // widthTemp and heightTemp start at the full size and act as exclusive right and bottom
        // edges. If no content pixel is found they keep these values.
        int widthTemp = src.getWidth();
        int heightTemp = src.getHeight();
        int left;
        int top = 0;
        // Reads every pixel once in row-major order, so pixel (x, y) is at width * y + x. A 1080
        // by 1512 bitmap needs 1,632,960 ints, about 6.5 MB.
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        // Scans column by column for the first column holding a non-zero pixel. Any non-zero ARGB
        // value counts, so a pixel with zero alpha but non-zero colour bits still counts as
        // content.
        for (left = 0; left < src.getWidth(); left++) {
            boolean breakLoop = false;
            for (int j = 0; j < src.getHeight(); j++) {
                if (pixels[src.getWidth() * j + left] != 0) {
                    breakLoop = true;
                    break;
                }
            }
            if (breakLoop) break;
        }
        // When every pixel is zero the loop ends with left equal to the width. It goes back to 0
        // here, top stays 0, and the full-size region is returned.
        if (left >= src.getWidth()) {
            left = 0;
        }
        // The top scan starts at column left, because the columns before it are already known to
        // be empty.
        for (int row = 0; row < src.getHeight(); row++) {
            boolean breakLoop = false;
            for (int j = left; j < src.getWidth(); j++) {
                if (pixels[src.getWidth() * row + j] != 0) {
                    top = row;
                    breakLoop = true;
                    break;
                }
            }
            if (breakLoop) break;
        }
        // Scans columns from the right, looking only at rows from top down, since rows above top
        // hold nothing.
        for (int right = src.getWidth() - 1; right >= left; right--) {
            boolean breakLoop = false;
            for (int j = src.getHeight() - 1; j >= top; j--) {
                if (pixels[src.getWidth() * j + right] != 0) {
                    widthTemp = right + 1;
                    breakLoop = true;
                    break;
                }
            }
            if (breakLoop) break;
        }
        // Scans rows from the bottom, looking only at columns from left onward. The first row with
        // content sets the exclusive bottom edge.
        for (int bottom = src.getHeight() - 1; bottom >= top; bottom--) {
            boolean breakLoop = false;
            for (int j = src.getWidth() - 1; j >= left; j--) {
                if (pixels[src.getWidth() * bottom + j] != 0) {
                    heightTemp = bottom + 1;
                    breakLoop = true;
                    break;
                }
            }
            if (breakLoop) break;
        }
        // Worked example: in a 10x10 bitmap whose only content sits in columns 2..6 and rows 3..7,
        // left = 2, top = 3, widthTemp = 7 and heightTemp = 8, so this crops a 5x5 region starting
        // at (2, 3).
        return Bitmap.createBitmap(src, left, top, widthTemp - left, heightTemp - top);
    }

    /**
     * Scales the alpha of every pixel by alphaChannel/255 and keeps the colour. It changes the
     * input in place when it is mutable; otherwise it works on an ARGB_8888 copy, so callers must
     * use the returned bitmap.
     */
    public static Bitmap applyAlpha(Bitmap alphaTarget, int alphaChannel) {
        // check if we can modify input bitmap
        if (!alphaTarget.isMutable())
            // create mutable bitmap
            alphaTarget = alphaTarget.copy(Bitmap.Config.ARGB_8888, true);
        // Under DST_IN the destination keeps its colour and its alpha is multiplied by the source
        // alpha. Only the low 8 bits of alphaChannel count: 100 turns alpha 255 into 100, about 39
        // percent, and 300 acts as 44.
        new Canvas(alphaTarget).drawColor((alphaChannel & 0xFF) << 24, PorterDuff.Mode.DST_IN);
        return alphaTarget;
    }

    /**
     * Stretches the bitmap to exactly width by height, with each axis scaled on its own, so the
     * aspect ratio is not kept. For example, 500x1000 to 1080x1512 uses ratioX 2.16 and ratioY
     * 1.512. The result is a new mutable ARGB_8888 bitmap, so applyAlpha can change it without
     * copying.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaleBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float ratioX = width / (float) bitmap
                .getWidth();
        float ratioY = height / (float) bitmap
                .getHeight();
        final Matrix matrix = new Matrix();
        // The pivot is the origin, so the scaled image starts at the top-left corner of the
        // target.
        matrix.setScale(ratioX, ratioY, 0, 0);
        final Canvas canvas = new Canvas(scaleBmp);
        canvas.setMatrix(matrix);
        // FILTER_BITMAP_FLAG turns on bilinear sampling while the bitmap is stretched.
        canvas.drawBitmap(
                bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaleBmp;
    }

    /**
     * Draws the first bitmap on top of the second one.
     */
    public static Bitmap overlay(Bitmap bitmap, Bitmap bitmap2) {
        // The result has the size of bitmap2. bitmap is drawn unscaled at the origin, so anything
        // beyond bitmap2's bounds is cut off, and where bitmap is smaller or transparent, bitmap2
        // shows through.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(bitmap2, new Matrix(), null);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        Log.i("TAG", "Image Created");
        return createBitmap;
    }

    /**
     * Reads a Base64 text file and strips its data prefix.
     */
    public static String readEncodedFile(String str) {
        // Reads the file in one read call into an array sized by available(). Any failure leaves
        // str as null.
        try {
            FileInputStream fileInputStream = new FileInputStream(str);
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            fileInputStream.close();
            str = new String(bArr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        // The trimmed content marker is given to replaceAll, so it is read as a regular
        // expression, and every match is removed from the text.
        String trim = themeConfig.getContentMarker().toString().trim();
        new StringBuilder().append("\n").append(trim + "\r\n");
        trim = str.replaceAll(trim.toString(), "");
        // Keeps everything after the first comma. For example, "header,XYZ" gives "XYZ". With no
        // comma, indexOf returns -1 and substring(0) returns the whole text.
        return trim.substring(trim.indexOf(",") + 1);
    }

    /**
     * Static access to the host layout for the inner runnables and the adapter.
     */
    public static RelativeLayout getGpuLayout() {
        return gpuLayout;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public static GPUImageView getGpuImageView() {
        return gpuImageView;
    }

    /**
     * Returns a raw ArrayList, so callers such as ApplyEffectsTask cast each element to Theme.
     */
    public static ArrayList getThemes() {
        return themes;
    }

    public static String getStoragePath() {
        return storagePath;
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Dismisses the progress dialog one second later. new Handler() binds to the calling thread's
     * looper, and every caller shown here runs on the main thread.
     */
    public static void dismissProgressDialog() {
        try {
            // The runnable reads progressDialog only when it runs, so a dialog shown during the
            // delay is the one that gets dismissed.
            new Handler().postDelayed(new DismissDialogRunnable(), 1000);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Creates a new dialog on every call and puts it in the static field without dismissing the
     * previous one. activity must already be set.
     */
    public static void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        // Not cancelable by Back or by an outside touch, so only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Binds the fragment's views. It must run after inflation and before setupThemeList, which
     * uses themeRecyclerView, and before any adapter click, which uses downloadQueue.
     */
    public final void initViews(View view) {
        // Looked up before the try, so the list view is found even if a later lookup throws.
        themeRecyclerView = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
        try {
            // The display is read again in onCreateView to work out viewWidth and viewHeight.
            this.display = getActivity().getWindowManager().getDefaultDisplay();
            this.editButton = (ImageView) view.findViewById(R.id.imgEdit);
            this.mainImage = (ImageView) view.findViewById(R.id.imgMain);
            frameImage = (ImageView) view.findViewById(R.id.imgframe);
            frameMainImage = (ImageView) view.findViewById(R.id.imgframeMain);
            // editButton is sent to onClick, but its id matches no case there, so a click only
            // raises clickCount.
            this.editButton.setOnClickListener(this);
            magicEffectLayout = (RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
            // The drawing cache is turned on for the three layouts whose pixels are read later:
            // finalImageLayout by the next button and gpuLayout by ComposePreviewRunnable.
            magicEffectLayout.setDrawingCacheEnabled(true);
            magicEffectLayout.buildDrawingCache();
            gpuLayout = (RelativeLayout) view.findViewById(R.id.RL_CPU);
            gpuLayout.setDrawingCacheEnabled(true);
            gpuLayout.buildDrawingCache();
            finalImageLayout = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
            finalImageLayout.setDrawingCacheEnabled(true);
            finalImageLayout.buildDrawingCache();
            editLayout = (RelativeLayout) view.findViewById(R.id.RL_EditView);
            // Created last inside the try, so an exception in any lookup above leaves
            // downloadQueue null.
            this.downloadQueue = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Sets up the screen in a fixed order: shared state, then views, then the list, then the
        // dialog, then the work. The header and the dialog read themeConfig and activity, which
        // are assigned just below.
        View view = layoutInflater.inflate(R.layout.lightmagic_fragment_main, viewGroup, false);
        this.database = new MelbeRaDatabase(getActivity());
        themeItems = new ArrayList<>();
        themeConfig = new ThemeConfig(getActivity());
        activity = getActivity();
        // Fills the theme list for the configured category before the adapter is built in
        // setupThemeList.
        themeItems.addAll(this.database.loadPhotoEffects(themeConfig.getCategory()));
        try {
            initHeader(view);
            initViews(view);
            setupThemeList();
            // Shown before either branch. It closes through dismissProgressDialog at the end of
            // the effect chain, or at once in loadTheme when the theme has no masks.
            showProgressDialog();
            viewWidth = this.display.getWidth();
            // Height is 140 percent of width in integer arithmetic: a width of 1080 gives 1512,
            // and 1081 gives 1513.
            viewHeight = (viewWidth * 140) / 100;
            // frameIndex is 1 only when edit mode was left through the reset button, which keeps
            // it at 1 while ReloadFragmentRunnable builds this instance. Setting it back to 0 and
            // calling loadTheme directly reapplies the effects to the edited magicBitmap and skips
            // the preview step.
            if (LightLeakesFrameActivity.frameIndex == 1) {
                LightLeakesFrameActivity.frameIndex = 0;
                gpuLayout.removeAllViews();
                loadTheme();
            } else {
                // The normal start. It builds the preview from AppConstants.cropBitmap and
                // frameBitmap, and ComposePreviewRunnable later calls loadTheme itself.
                new MaskPreviewTask().execute(new Void[0]);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Needs themeConfig for the title. The reset button starts with the edit icon and switches
     * edit mode in onClick; the next button and the Done row are made visible.
     */
    public final void initHeader(View view) {
        this.nextButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        backgroundImage = (ImageView) view.findViewById(R.id.imgBgMain);
        this.nextButton.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText(themeConfig.getTitle());
        this.resetButton = (ImageView) view.findViewById(R.id.imgReset);
        this.resetButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        this.resetButton.setVisibility(View.VISIBLE);
        this.resetButton.setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.LL_Done)).setVisibility(View.VISIBLE);
        this.nextButton.setOnClickListener(this);
    }

    /**
     * Shows editBitmap in mainImage and starts the first ApplyEffectsTask one second later through
     * StartEffectsRunnable. maskIndex is 0 at this point, either from its default or because the
     * previous chain reset it.
     */
    public void loadEffects(String str) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.mainImage.setImageBitmap(AppConstants.editBitmap);
            new Handler().postDelayed(new StartEffectsRunnable(), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal, not reversed. The adapter gets the same themeItems list that onCreateView
     * filled, and its constructor casts the context to Activity.
     */
    public void setupThemeList() {
        this.layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        themeRecyclerView.setLayoutManager(this.layoutManager);
        this.themeAdapter = new ThemeAdapter(getActivity(), themeItems);
        themeRecyclerView.setAdapter(this.themeAdapter);
    }

    @Override
    public void onClick(View view) {
        // Counts every click before the id is checked, including clicks that match no case.
        clickCount++;
        switch (view.getId()) {
            case R.id.imgButtonImage:
                try {
                    // Copies the current drawing cache of finalImageLayout, so the result stays
                    // valid after this screen is finished and its cache is rebuilt or released.
                    AppConstants.finalImage = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                    startActivity(new Intent(getActivity(), PhotoFilterActivity.class));
                    getActivity().finish();
                    // Called after finish so that the switch to the next screen uses the slide
                    // animations.
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.imgReset:
                // frameIndex 0 means edit mode is off, so this press turns it on. Any other value
                // takes the leaving path below.
                if (LightLeakesFrameActivity.frameIndex == 0) {
                    // Stays at 1 through ReloadFragmentRunnable, so the new instance goes straight
                    // to loadTheme.
                    LightLeakesFrameActivity.frameIndex = 1;
                    editLayout.setVisibility(View.VISIBLE);
                    magicEffectLayout.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    this.mainImage.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.VISIBLE);
                    this.nextButton.setVisibility(View.GONE);
                    // The check icon marks edit mode; the next press on this button takes the
                    // leaving branch.
                    this.resetButton.setImageResource(R.drawable.ic_true);
                    this.mainImage.setImageBitmap(AppConstants.editBitmap);
                    // mainImage gets an ImageTouchListener only while editing; leaving edit mode
                    // sets its listener back to null.
                    this.mainImage.setOnTouchListener(new ImageTouchListener());
                    return;
                }
                frameImage.setVisibility(View.GONE);
                editLayout.setDrawingCacheEnabled(true);
                editLayout.buildDrawingCache();
                // The snapshot of editLayout becomes the base image that the recreated fragment's
                // loadTheme passes to every mask.
                AppConstants.magicBitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
                magicEffectLayout.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
                this.mainImage.setVisibility(View.GONE);
                this.editButton.setImageResource(R.drawable.ic_edit);
                this.mainImage.setOnTouchListener(null);
                // The cache is released only after the copy above, so the copy stays valid.
                editLayout.destroyDrawingCache();
                try {
                    // Clears the old mask layers and GPU view. Any exception here is ignored and
                    // the reload still goes ahead.
                    magicEffectLayout.removeAllViews();
                    gpuLayout.removeAllViews();
                } catch (Exception e3) {
                }

                // After 200 ms a fresh instance is added to the container. Because frameIndex is
                // still 1, it takes the loadTheme branch.
                new Handler().postDelayed(new ReloadFragmentRunnable(), 200);
                return;
            // Any other id, editButton included, only changes clickCount.
            default:
        }


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Clears the previous results, reparses def.json, sizes the layouts, loads the background and
     * frame, then starts the effect chain. viewWidth and viewHeight must already be set, as both
     * callers do.
     */
    public void loadTheme() {
        try {
            // Old mask layers are removed first; otherwise the new masks would stack on top of the
            // previous theme's layers.
            magicEffectLayout.removeAllViews();
            gpuLayout.removeAllViews();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        try {

            // Replaces themes with the parsed content. If def.json is missing or unreadable the
            // list stays empty, which the mask check below handles.
            parseThemes();
            View inflate = activity.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            // The static gpuImageView is replaced here, and ApplyFiltersRunnable renders through
            // this new view.
            gpuImageView = (GPUImageView) inflate.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.RL_GPU);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
            relativeLayout.setDrawingCacheEnabled(true);
            relativeLayout.buildDrawingCache();
            // The GPU view is added to gpuLayout; MaskPreviewTask and the callers of loadTheme
            // empty that layout beforehand.
            gpuLayout.addView(inflate);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            // editLayout takes the view size and stays hidden until the reset button turns on edit
            // mode.
            editLayout.setLayoutParams(layoutParams);
            editLayout.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The folder is category/theme as readThemeJson and the unzip use: spaces in the
            // category become %20 and .zip is removed from the theme name.
            String themeFolder = themeConfig.getCategory().replace(" ", "%20") + "/" + themeConfig.getThemeName().replaceAll(".zip", "");
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            // Sizes the layout whose snapshot becomes finalImage, so the saved image is viewWidth
            // by viewHeight.
            finalImageLayout.setLayoutParams(layoutParams2);
            try {
                // The background file named in the first theme holds Base64 text. It is decoded
                // and stretched to the view size; a missing file hides the background view. Any
                // exception, including an empty themes list, is only logged, and the frame step
                // still runs.
                if (new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + themes.get(0).getBackground()).exists()) {
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                    // Base64 flag 0 is the DEFAULT mode. readEncodedFile has already removed the
                    // marker and everything up to the first comma.
                    byte[] decode = Base64.decode(readEncodedFile(storagePath + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + themes.get(0).getBackground()), 0);
                    Bitmap a = scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options), viewWidth, viewHeight);
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setLayoutParams(layoutParams3);
                    backgroundImage.setImageBitmap(a);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                // Same decoding as the background. One scaled frame bitmap is given to both
                // frameImage and frameMainImage; without a frame file both are hidden.
                if (new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + themes.get(0).getFrame()).exists()) {
                    RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                    byte[] decode2 = Base64.decode(readEncodedFile(storagePath + AppConstants.separator + AppConstants.appFolder + themeFolder + "/" + themes.get(0).getFrame()), 0);
                    Bitmap a2 = scaleBitmap(BitmapFactory.decodeByteArray(decode2, 0, decode2.length, options), viewWidth, viewHeight);
                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(layoutParams4);
                    frameImage.setImageBitmap(a2);
                    RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                    frameMainImage.setLayoutParams(layoutParams5);
                    frameMainImage.setImageBitmap(a2);
                } else {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            // Without a theme or a mask (def.json missing or unreadable) there is no chain to run;
            // the dialog is closed instead.
            if (themes.size() == 0 || themes.get(0).getMasks().size() == 0) {
                dismissProgressDialog();
                return;
            }
            // Only reached when at least one mask exists. The category is passed in, and the chain
            // then runs once per mask of the first theme.
            loadEffects(themeConfig.getCategory());
        } catch (Exception e5) {
            e5.printStackTrace();
        }

    }

    /**
     * Path example: category "Light Leaks" and theme "Glow.zip" give storagePath + separator +
     * appFolder + "Light%20Leaks/Glow/def.json". Returns null when the file cannot be read.
     */
    public String readThemeJson() {
        try {

            FileInputStream fileInputStream = new FileInputStream(new File(storagePath + AppConstants.separator + AppConstants.appFolder + themeConfig.getCategory().replace(" ", "%20") + "/" + themeConfig.getThemeName().replaceAll(".zip", "") + "/def.json"));
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            fileInputStream.close();
            return new String(bArr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects {"THEMES":[{"BG","flag","Frame","Masks":[...]}]}. Each mask object may hold effect
     * blocks such as "Blur" or "BlendScreen" with Status and, depending on the effect, Value or
     * Opacity and DefaultFile.
     */
    public void parseThemes() {
        themes = new ArrayList<>();
        JSONArray jSONArray;
        try {
            if (themes.size() > 0) {
                themes.clear();
            }
            // A null JSON text or a missing THEMES array throws here. The method then returns with
            // themes as an empty list, and loadTheme closes the dialog.
            jSONArray = new JSONObject(readThemeJson()).getJSONArray("THEMES");
        } catch (Exception e38) {
            e38.printStackTrace();
            return;
        }
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                this.themeJson = jSONArray.getJSONObject(i);
                // Starts with empty strings and an empty mask list, so fields whose keys are
                // missing keep these blanks.
                Theme theme = new Theme("", "", "", new ArrayList<>());
                try {
                    // If BG, flag, Frame or Masks is missing, the catch below skips the rest of
                    // this theme's parsing. The theme is still added, with any masks parsed before
                    // the failure.
                    theme.setBackground(this.themeJson.getString("BG"));
                    theme.setFlag(this.themeJson.getString("flag"));
                    theme.setFrame(this.themeJson.getString("Frame"));
                    JSONArray masksArray = this.themeJson.getJSONArray("Masks");
                    for (int j = 0; j < masksArray.length(); j++) {
                        JSONObject jSONObject2 = masksArray.getJSONObject(j);
                        MaskSettings maskSettings = new MaskSettings();
                        // Each effect block has its own try, so a missing or malformed block
                        // leaves only that block's settings unset. Status is set before Value, so
                        // a block with Status and no Value keeps its status.
                        try {
                            maskSettings.setBlurStatus(jSONObject2.getJSONObject("Blur").getString("Status"));
                            maskSettings.setBlurValue(jSONObject2.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setPixelationStatus(jSONObject2.getJSONObject("Pixelation").getString("Status"));
                            maskSettings.setPixelationValue(jSONObject2.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            maskSettings.setSepiaStatus(jSONObject2.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e2) {
                        }
                        try {
                            maskSettings.setGrayscaleStatus(jSONObject2.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e3) {
                        }
                        try {
                            maskSettings.setMonochromeStatus(jSONObject2.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e4) {
                        }
                        try {
                            maskSettings.setSketchStatus(jSONObject2.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e5) {
                        }
                        try {
                            // MaskName is the base name of the mask's .txt file that
                            // ApplyFiltersRunnable loads for MaskableFrameLayout.
                            maskSettings.setMaskName(jSONObject2.getString("MaskName"));
                        } catch (Exception e8) {
                        }
                        try {
                            maskSettings.setPosterizeStatus(jSONObject2.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(jSONObject2.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e9) {
                        }
                        try {
                            maskSettings.setCurveStatus(jSONObject2.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(jSONObject2.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e10) {
                        }
                        // Every Blend block has three keys. DefaultFile is a base name to which
                        // ApplyFiltersRunnable adds ".txt", and Opacity is later parsed as an int
                        // and passed to applyAlpha.
                        try {
                            maskSettings.setBlendDifferenceStatus(jSONObject2.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity(jSONObject2.getJSONObject("BlendDifference").getString("Opacity"));
                            maskSettings.setBlendDifferenceDefaultFile(jSONObject2.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e11) {
                        }
                        try {
                            maskSettings.setBlendColorBurnStatus(jSONObject2.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity(jSONObject2.getJSONObject("BlendColorBurn").getString("Opacity"));
                            maskSettings.setBlendColorBurnDefaultFile(jSONObject2.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e12) {
                        }
                        try {
                            maskSettings.setBlendDodgeStatus(jSONObject2.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity(jSONObject2.getJSONObject("BlendDodge").getString("Opacity"));
                            maskSettings.setBlendDodgeDefaultFile(jSONObject2.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e13) {
                        }
                        try {
                            maskSettings.setBlendDarkenStatus(jSONObject2.getJSONObject("BlendDarken").getString("Status"));
                            maskSettings.setBlendDarkenOpacity(jSONObject2.getJSONObject("BlendDarken").getString("Opacity"));
                            maskSettings.setBlendDarkenDefaultFile(jSONObject2.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e14) {
                        }
                        try {
                            maskSettings.setBlendDisolveStatus(jSONObject2.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity(jSONObject2.getJSONObject("BlendDisolve").getString("Opacity"));
                            maskSettings.setBlendDisolveDefaultFile(jSONObject2.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e15) {
                        }
                        try {
                            maskSettings.setBlendExclusionStatus(jSONObject2.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity(jSONObject2.getJSONObject("BlendExclusion").getString("Opacity"));
                            maskSettings.setBlendExclusionDefaultFile(jSONObject2.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e16) {
                        }
                        try {
                            maskSettings.setBlendHardLightStatus(jSONObject2.getJSONObject("BlendHardLight").getString("Status"));
                            maskSettings.setBlendHardLightOpacity(jSONObject2.getJSONObject("BlendHardLight").getString("Opacity"));
                            maskSettings.setBlendHardLightDefaultFile(jSONObject2.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e17) {
                        }
                        try {
                            maskSettings.setBlendLightenStatus(jSONObject2.getJSONObject("BlendLighten").getString("Status"));
                            maskSettings.setBlendLightenOpacity(jSONObject2.getJSONObject("BlendLighten").getString("Opacity"));
                            maskSettings.setBlendLightenDefaultFile(jSONObject2.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e18) {
                        }
                        try {
                            maskSettings.setBlendAddStatus(jSONObject2.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity(jSONObject2.getJSONObject("BlendAdd").getString("Opacity"));
                            maskSettings.setBlendAddDefaultFile(jSONObject2.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e19) {
                        }
                        try {
                            maskSettings.setBlendDivideStatus(jSONObject2.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity(jSONObject2.getJSONObject("BlendDivide").getString("Opacity"));
                            maskSettings.setBlendDivideDefaultFile(jSONObject2.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e20) {
                        }
                        try {
                            maskSettings.setBlendMultiplyStatus(jSONObject2.getJSONObject("BlendMultiply").getString("Status"));
                            maskSettings.setBlendMultiplyOpacity(jSONObject2.getJSONObject("BlendMultiply").getString("Opacity"));
                            maskSettings.setBlendMultiplyDefaultFile(jSONObject2.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e21) {
                        }
                        try {
                            maskSettings.setBlendOverlayStatus(jSONObject2.getJSONObject("BlendOverlay").getString("Status"));
                            maskSettings.setBlendOverlayOpacity(jSONObject2.getJSONObject("BlendOverlay").getString("Opacity"));
                            maskSettings.setBlendOverlayDefaultFile(jSONObject2.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e22) {
                        }
                        try {
                            maskSettings.setBlendScreenStatus(jSONObject2.getJSONObject("BlendScreen").getString("Status"));
                            maskSettings.setBlendScreenOpacity(jSONObject2.getJSONObject("BlendScreen").getString("Opacity"));
                            maskSettings.setBlendScreenDefaultFile(jSONObject2.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e23) {
                        }
                        try {
                            maskSettings.setBlendAlphaStatus(jSONObject2.getJSONObject("BlendAlpha").getString("Status"));
                            maskSettings.setBlendAlphaOpacity(jSONObject2.getJSONObject("BlendAlpha").getString("Opacity"));
                            maskSettings.setBlendAlphaDefaultFile(jSONObject2.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e24) {
                        }
                        try {
                            maskSettings.setBlendColorStatus(jSONObject2.getJSONObject("BlendColor").getString("Status"));
                            maskSettings.setBlendColorOpacity(jSONObject2.getJSONObject("BlendColor").getString("Opacity"));
                            maskSettings.setBlendColorDefaultFile(jSONObject2.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e25) {
                        }
                        try {
                            maskSettings.setBlendHueStatus(jSONObject2.getJSONObject("BlendHue").getString("Status"));
                            maskSettings.setBlendHueOpacity(jSONObject2.getJSONObject("BlendHue").getString("Opacity"));
                            maskSettings.setBlendHueDefaultFile(jSONObject2.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e26) {
                        }
                        try {
                            maskSettings.setBlendSaturationStatus(jSONObject2.getJSONObject("BlendSaturation").getString("Status"));
                            maskSettings.setBlendSaturationOpacity(jSONObject2.getJSONObject("BlendSaturation").getString("Opacity"));
                            maskSettings.setBlendSaturationDefaultFile(jSONObject2.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e27) {
                        }
                        try {
                            maskSettings.setBlendLuminosityStatus(jSONObject2.getJSONObject("BlendLuminosity").getString("Status"));
                            maskSettings.setBlendLuminosityOpacity(jSONObject2.getJSONObject("BlendLuminosity").getString("Opacity"));
                            maskSettings.setBlendLuminosityDefaultFile(jSONObject2.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e28) {
                        }
                        try {
                            maskSettings.setBlendLinearBurnStatus(jSONObject2.getJSONObject("BlendLinearBurn").getString("Status"));
                            maskSettings.setBlendLinearBurnOpacity(jSONObject2.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            maskSettings.setBlendLinearBurnDefaultFile(jSONObject2.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e29) {
                        }
                        try {
                            maskSettings.setBlendSoftLightStatus(jSONObject2.getJSONObject("BlendSoftLight").getString("Status"));
                            maskSettings.setBlendSoftLightOpacity(jSONObject2.getJSONObject("BlendSoftLight").getString("Opacity"));
                            maskSettings.setBlendSoftLightDefaultFile(jSONObject2.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e30) {
                        }
                        try {
                            maskSettings.setBlendSubtractStatus(jSONObject2.getJSONObject("BlendSubtract").getString("Status"));
                            maskSettings.setBlendSubtractOpacity(jSONObject2.getJSONObject("BlendSubtract").getString("Opacity"));
                            maskSettings.setBlendSubtractDefaultFile(jSONObject2.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e31) {
                        }
                        // Added after every block has been tried, even when none of them was
                        // present.
                        theme.masks.add(maskSettings);
                    }
                } catch (Exception e37) {
                    e37.printStackTrace();
                }
                // Added even if an exception stopped its fields or masks part way.
                themes.add(theme);
            }
        } catch (Exception e36) {
            e36.printStackTrace();
        }
    }

    /**
     * Binds one row per theme item and also runs the downloads, keeping its state in fields of the
     * outer fragment: downloadQueue, downloadManager, downloadRequest and downloadId.
     * isDownloading is true from the first startDownload until nextDownload finds the queue empty.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        public boolean isDownloading = false;
        /**
         * A single receiver instance, registered in each startDownload and unregistered in
         * nextDownload once the queue is empty.
         */
        public BroadcastReceiver downloadReceiver = new DownloadReceiver();
        public Context context;
        public ArrayList<ThemeItem> items;
        public Activity activity;
        public Display display;
        /**
         * Display width in pixels, used for the icon sizes in ThemeViewHolder.
         */
        public int screenWidth;

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView downloadIcon;
            public ImageView lockIcon;
            public FrameLayout progressLayout;

            public ThemeViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                this.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
                this.lockIcon = (ImageView) view.findViewById(R.id.lock);
                this.progressLayout = (FrameLayout) view.findViewById(R.id.LL_Progress);
                // Icon sizes are percentages of screen width in integer arithmetic. On a 1080 px
                // screen the download icon is 32 px, the lock icon 43 px, and the left, top and
                // right margins 10 px.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ThemeAdapter.this.screenWidth * 3) / 100, (ThemeAdapter.this.screenWidth * 3) / 100);
                layoutParams.setMargins((ThemeAdapter.this.screenWidth * 1) / 100, (ThemeAdapter.this.screenWidth * 1) / 100, (ThemeAdapter.this.screenWidth * 1) / 100, 0);
                this.downloadIcon.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((ThemeAdapter.this.screenWidth * 4) / 100, (ThemeAdapter.this.screenWidth * 4) / 100);
                layoutParams2.setMargins((ThemeAdapter.this.screenWidth * 1) / 100, (ThemeAdapter.this.screenWidth * 1) / 100, (ThemeAdapter.this.screenWidth * 1) / 100, 0);
                this.lockIcon.setLayoutParams(layoutParams2);
            }
        }

        class DownloadReceiver extends BroadcastReceiver {
            DownloadReceiver() {
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                // Only the download whose id was stored last is looked at. Other completion
                // broadcasts find a row that is not successful, or find no row, and nothing
                // happens.
                query.setFilterById(LightMagicFragment.this.downloadId);
                Cursor cursor = LightMagicFragment.this.downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Pending, running and paused states fall through without any action.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            LightMagicFragment.this.downloadRequest.setDescription("Please Wait ...");
                            // After a successful download the archive is read from the temp/
                            // folder under the trimmed original name that downloadFileName holds.
                            File file = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/" + LightMagicFragment.this.downloadFileName);
                            // Unpacks into the category folder, with spaces turned into %20. This
                            // is the parent folder that loadTheme, readThemeJson and the click
                            // handler search for the theme's own folder.
                            AppConstants.unzip(file, Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + LightMagicFragment.themeConfig.getCategory().replace(" ", "%20"));
                            if (!file.delete()) {
                                LightMagicFragment.this.downloadRequest.setDescription("Download Complete");
                            }
                            ThemeAdapter.this.nextDownload();
                        } catch (IOException exp) {
                            exp.printStackTrace();
                            ThemeAdapter.this.nextDownload();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        LightMagicFragment.this.downloadRequest.setDescription("Download failed");
                        ThemeAdapter.this.nextDownload();
                    }
                }
                // Reached whether or not a row matched, so the cursor is always closed.
                cursor.close();
            }
        }

        /**
         * After a finished, failed or unpack-failed download, drops the head of downloadQueue and
         * starts the next one, or clears the flag and unregisters the receiver when none is left.
         */
        public final void nextDownload() {
            try {
                // The head is the download that just ended.
                LightMagicFragment.this.downloadQueue.remove(0);
                if (LightMagicFragment.this.downloadQueue.size() != 0) {
                    ThemeAdapter.this.startDownload(LightMagicFragment.this.downloadQueue.get(0).intValue());
                } else {
                    ThemeAdapter.this.isDownloading = false;
                    // With nothing left, the receiver is removed and the flag is cleared, so the
                    // next click starts a new download.
                    ThemeAdapter.this.activity.unregisterReceiver(ThemeAdapter.this.downloadReceiver);
                }
            } catch (Exception e) {
            } finally {
                // Rebinding updates the progress overlays from downloadQueue and switches
                // installed rows to their local thumbnail.
                ThemeAdapter.this.notifyDataSetChanged();
                LightMagicFragment.this.themeAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Holds the row's holder and the position it had when bound. The position selects the
         * theme item and the downloadQueue entry.
         */
        class ThemeClickListener implements View.OnClickListener {
            private final ThemeViewHolder viewHolder;
            private final int position;

            ThemeClickListener(ThemeViewHolder viewHolder, int position) {
                this.viewHolder = viewHolder;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                try {
                    final int i = this.position;
                    // Example: category "Light Leaks" and file "Glow.zip" give
                    // "Light%20Leaks/Glow". Spaces in the file name are kept here.
                    String str = LightMagicFragment.themeConfig.getCategory().replace(" ", "%20") + "/" + ThemeAdapter.this.items.get(this.position).getFileName().replaceAll(".zip", "");
                    // A theme counts as installed only when both bg.txt and m1.txt exist in its
                    // folder; if either is missing, the click queues a download.
                    if (AppConstants.fileExists(str, "bg.txt") && AppConstants.fileExists(str, "m1.txt")) {

                        LightMagicFragment.showProgressDialog();
                        // Set before loadTheme, since loadTheme, readThemeJson and
                        // ApplyEffectsTask build their paths from the theme name.
                        LightMagicFragment.themeConfig.setThemeName(ThemeAdapter.this.items.get(this.position).getFileName());
                        LightMagicFragment.viewWidth = ThemeAdapter.this.display.getWidth();
                        LightMagicFragment.viewHeight = (LightMagicFragment.viewWidth * 140) / 100;
                        // The GPU host is emptied here because loadTheme adds a new GPU view to
                        // it.
                        LightMagicFragment.getGpuLayout().removeAllViews();
                        LightMagicFragment.this.loadTheme();
                        return;
                    }
                    // Makes repeated clicks on a row that is downloading or waiting keep one queue
                    // entry.
                    if (!LightMagicFragment.this.downloadQueue.contains(i)) {

                        LightMagicFragment.this.downloadQueue.add(Integer.valueOf(i));
                    }
                    // Only one download runs at a time. The others wait in click order and are
                    // started by nextDownload.
                    if (!ThemeAdapter.this.isDownloading) {
                        ThemeAdapter.this.isDownloading = true;
                        ThemeAdapter.this.startDownload(i);
                    }

                    // The overlay is shown at once; later binds work it out again from
                    // downloadQueue.
                    this.viewHolder.progressLayout.setVisibility(View.VISIBLE);

                } catch (Exception exp) {

                    exp.printStackTrace();
                }
            }
        }

        /**
         * The context must be an Activity, because of the cast below; the adapter uses it to
         * register the receiver and to read the display width.
         */
        public ThemeAdapter(Context c, ArrayList<ThemeItem> arrayList) {
            this.context = c;
            this.items = arrayList;
            this.activity = (Activity) c;
            this.display = this.activity.getWindowManager().getDefaultDisplay();
            this.display.getHeight();
            this.screenWidth = this.display.getWidth();
            int i = (this.screenWidth * 28) / 100;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // context is replaced by the parent's context, which onBindViewHolder passes to Glide.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pipfilter_buttom_sub_adapter_layout, viewGroup, false);
            this.context = viewGroup.getContext();
            return new ThemeViewHolder(inflate);
        }

        /**
         * Downloads the theme item at position i into the temp/ folder and registers for
         * completion. downloadRequest, downloadId and both file-name fields are overwritten.
         */
        public final void startDownload(int i) {
            // Makes sure the temp/ folder under the external storage root exists before the
            // download is enqueued.
            File file = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/");
            if (!file.exists()) {
                file.mkdirs();
            }
            LightMagicFragment.this.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Example: " Summer Glow.zip " gives the URL name "Summer%20Glow.zip" and the local
            // name "Summer Glow.zip".
            LightMagicFragment.this.encodedFileName = this.items.get(i).getFileName().trim().replaceAll(" ", "%20");
            LightMagicFragment.this.downloadFileName = this.items.get(i).getFileName();
            LightMagicFragment.this.downloadFileName = LightMagicFragment.this.downloadFileName.trim();

            // The URL is the base URL, then AppConstants.zipPath, then the encoded file name.
            Uri uri = Uri.parse(LightMagicFragment.themeConfig.getBaseUrl() + AppConstants.zipPath + LightMagicFragment.this.encodedFileName);
            LightMagicFragment.this.downloadRequest = new DownloadManager.Request(uri);
            // The destination is the same temp/ folder and
            // trimmed name that the receiver opens after completion.
            LightMagicFragment.this.downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading").setDescription("Themes Downloading, Please Wait ...").setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + "temp/", LightMagicFragment.this.downloadFileName);
            // The notification stays shown after the download finishes.
            LightMagicFragment.this.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id that DownloadReceiver passes to setFilterById.
            LightMagicFragment.this.downloadId = LightMagicFragment.this.downloadManager.enqueue(LightMagicFragment.this.downloadRequest);
            // Registered on every start; completion broadcasts for any download reach the
            // receiver, which then filters by downloadId.
            this.activity.registerReceiver(this.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        }

        @Override
        public void onBindViewHolder(ThemeViewHolder viewHolder, int i) {
            try {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                String root = Environment.getExternalStorageDirectory().toString();
                String str = LightMagicFragment.themeConfig.getCategory().replace(" ", "%20") + "/" + this.items.get(i).getFileName().replaceAll(".zip", "");
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // Only bg.txt is checked here, while the click handler also needs m1.txt to treat
                // the theme as installed.
                if (AppConstants.fileExists(str, "bg.txt")) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    // Example: "Glow.zip" in "Light Leaks" loads .../Light%20Leaks/Glow/Glow.jpg
                    // from storage.
                    Uri fromFile = Uri.fromFile(new File(root + AppConstants.separator + AppConstants.appFolder + LightMagicFragment.themeConfig.getCategory().replace(" ", "%20") + "/" + this.items.get(i).getFileName().replaceAll(".zip", "") + "/" + this.items.get(i).getFileName().replaceAll(".zip", ".jpg")));
                    viewHolder.thumbnail.setImageURI(fromFile);
                } else {
                    RequestBuilder<Drawable> request = Glide.with(this.context).asDrawable();
                    request = request.load(LightMagicFragment.themeConfig.getBaseUrl() + AppConstants.thumbPath + this.items.get(i).getFileName().replaceAll(".zip", ".jpg"));
                    // The remote thumbnail is baseUrl + thumbPath + name with .zip turned into
                    // .jpg; default_port is shown while it loads and if it fails.
                    request.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(viewHolder.thumbnail);
                }
                if (LightMagicFragment.this.downloadQueue.contains(i)) {
                    viewHolder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progressLayout.setVisibility(View.GONE);
                }
                // A new listener is created on each bind, so it always holds the holder and
                // position of this bind.
                viewHolder.thumbnail.setOnClickListener(new ThemeClickListener(viewHolder, i));
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }
    }

    /**
     * Runs on the main thread after the delay set in dismissProgressDialog. Exceptions, such as a
     * null dialog or a window that has gone away, are ignored.
     */
    static class DismissDialogRunnable implements Runnable {
        DismissDialogRunnable() {
        }

        @Override
        public void run() {
            try {
                LightMagicFragment.getProgressDialog().dismiss();
            } catch (Exception exp) {

            }

        }
    }

    /**
     * Handles one mask per run. onPostExecute starts a new task for the next mask, so masks are
     * processed one after another and in order.
     */
    public class ApplyEffectsTask extends AsyncTask<Void, Void, Void> {
        public MaskSettings maskSettings;
        /**
         * Theme folder relative to appFolder, set in doInBackground and used for every texture and
         * mask file of this mask.
         */
        public String themePath;

        /**
         * Runs on the main thread because it changes views and drives the GPUImageView. It builds
         * the filter group from the mask's settings and adds the masked result layer.
         */
        class ApplyFiltersRunnable implements Runnable {
            ApplyFiltersRunnable() {
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void run() {
                // Every mask starts from the same magicBitmap; results are not written back, so
                // masks do not filter each other's output.
                LightMagicFragment.getGpuImageView().setImage(Bitmap.createBitmap(AppConstants.magicBitmap));
                LightMagicFragment.filterGroup = new GPUImageFilterGroup();
                // The mask is chosen by the static maskIndex, which onPostExecute moves forward
                // between runs.
                ApplyEffectsTask.this.maskSettings = (MaskSettings) ((Theme) LightMagicFragment.getThemes().get(0)).getMasks().get(LightMagicFragment.maskIndex);
                // Becomes true as soon as any status is "ON", even if building that filter then
                // fails. In that case the group is still applied, without the failed filter.
                boolean filterApplied = false;

                try {
                    // The comparison is exact and case-sensitive, so only "ON" enables an effect.
                    // A status that is null or missing throws, and the outer catch skips the
                    // effect.
                    if (ApplyEffectsTask.this.maskSettings.getBlurStatus().equals("ON")) {

                        try {
                            // The value is parsed as an int and widened: "3" gives 3.0f. "2.5"
                            // throws, the blur is skipped, and filterApplied is still set.
                            float blurSize = Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlurValue());
                            LightMagicFragment.blurFilter = new GPUImageGaussianBlurFilter(blurSize);
                            LightMagicFragment.filterGroup.addFilter(LightMagicFragment.blurFilter);
                        } catch (Exception e) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getGrayscaleStatus().equals("ON")) {

                        try {
                            // Grayscale is a saturation filter at 0.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            LightMagicFragment.filterGroup.addFilter(grayscaleFilter);
                        } catch (Exception e) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e2) {
                }
                try {
                    // The blend effects below share one pattern: read DefaultFile + ".txt" from
                    // the theme folder, Base64-decode it, stretch it to view size, scale its alpha
                    // by Opacity, and add a two-input blend filter that uses it as the second
                    // image.
                    if (ApplyEffectsTask.this.maskSettings.getBlendSaturationStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options1 = new BitmapFactory.Options();
                            options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendSaturationDefaultFile() + ".txt";
                            byte[] decode = Base64.decode(LightMagicFragment.readEncodedFile(str), 0);
                            Bitmap scaled = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options1), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter saturationFilter = new GPUImageSaturationBlendFilter();
                            // scaleBitmap returns a mutable bitmap, so applyAlpha changes it in
                            // place. An opacity of 255 leaves the texture unchanged, and 0 makes
                            // it fully transparent.
                            saturationFilter.setBitmap(LightMagicFragment.applyAlpha(scaled, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendSaturationOpacity())));
                            LightMagicFragment.filterGroup.addFilter(saturationFilter);
                        } catch (Exception e3) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e4) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getPixelationStatus().equals("ON")) {

                        try {
                            LightMagicFragment.pixelationFilter = new GPUImagePixelationFilter();
                            // Pixel size uses parseFloat, so "2.5" is accepted here, unlike the
                            // integer-only blur and posterize values.
                            LightMagicFragment.pixelationFilter.setPixel(Float.parseFloat(ApplyEffectsTask.this.maskSettings.getPixelationValue()));
                            LightMagicFragment.filterGroup.addFilter(LightMagicFragment.pixelationFilter);
                        } catch (Exception e5) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e6) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getSepiaStatus().equals("ON")) {

                        try {
                            // Full-strength sepia, with intensity fixed at 1.0.
                            LightMagicFragment.sepiaFilter = new GPUImageSepiaToneFilter(1.0f);
                            LightMagicFragment.filterGroup.addFilter(LightMagicFragment.sepiaFilter);
                        } catch (Exception e7) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e8) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getSketchStatus().equals("ON")) {

                        try {
                            LightMagicFragment.sketchFilter = new GPUImageSketchFilter();
                            LightMagicFragment.filterGroup.addFilter(LightMagicFragment.sketchFilter);
                        } catch (Exception e9) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e10) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getPosterizeStatus().equals("ON")) {

                        try {
                            // The number of posterize levels must be an integer string.
                            LightMagicFragment.posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(ApplyEffectsTask.this.maskSettings.getPosterizeValue()));
                            LightMagicFragment.filterGroup.addFilter(LightMagicFragment.posterizeFilter);
                        } catch (Exception e11) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e12) {
                }
                try {
                    // Filters are added in the order of these blocks, and the group applies them
                    // in that order, so moving a block changes the result.
                    if (ApplyEffectsTask.this.maskSettings.getBlendDarkenStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str2 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendDarkenDefaultFile() + ".txt";
                            byte[] decode2 = Base64.decode(LightMagicFragment.readEncodedFile(str2), 0);
                            Bitmap a = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode2, 0, decode2.length, options2), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter darkenFilter = new GPUImageDarkenBlendFilter();
                            darkenFilter.setBitmap(LightMagicFragment.applyAlpha(a, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendDarkenOpacity())));
                            LightMagicFragment.filterGroup.addFilter(darkenFilter);
                        } catch (Exception e13) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e14) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendAlphaStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options3 = new BitmapFactory.Options();
                            options3.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str3 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendAlphaDefaultFile() + ".txt";
                            byte[] decode3 = Base64.decode(LightMagicFragment.readEncodedFile(str3), 0);
                            Bitmap a2 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode3, 0, decode3.length, options3), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter alphaBlendFilter = new GPUImageAlphaBlendFilter();
                            alphaBlendFilter.setBitmap(LightMagicFragment.applyAlpha(a2, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendAlphaOpacity())));
                            LightMagicFragment.filterGroup.addFilter(alphaBlendFilter);
                        } catch (Exception e15) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e16) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendDivideStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options4 = new BitmapFactory.Options();
                            options4.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str4 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendDivideDefaultFile() + ".txt";
                            byte[] decode4 = Base64.decode(LightMagicFragment.readEncodedFile(str4), 0);
                            Bitmap a3 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode4, 0, decode4.length, options4), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter divideFilter = new GPUImageDivideBlendFilter();
                            divideFilter.setBitmap(LightMagicFragment.applyAlpha(a3, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendDivideOpacity())));
                            LightMagicFragment.filterGroup.addFilter(divideFilter);
                        } catch (Exception e17) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e18) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendColorStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options5 = new BitmapFactory.Options();
                            options5.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str5 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendColorDefaultFile() + ".txt";
                            byte[] decode5 = Base64.decode(LightMagicFragment.readEncodedFile(str5), 0);
                            Bitmap a4 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode5, 0, decode5.length, options5), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter colorBlendFilter = new GPUImageColorBlendFilter();
                            colorBlendFilter.setBitmap(LightMagicFragment.applyAlpha(a4, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendColorOpacity())));
                            LightMagicFragment.filterGroup.addFilter(colorBlendFilter);
                        } catch (Exception e19) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e20) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendDifferenceStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options6 = new BitmapFactory.Options();
                            options6.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str6 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendDifferenceDefaultFile() + ".txt";
                            byte[] decode6 = Base64.decode(LightMagicFragment.readEncodedFile(str6), 0);
                            Bitmap a5 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode6, 0, decode6.length, options6), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter differenceFilter = new GPUImageDifferenceBlendFilter();
                            differenceFilter.setBitmap(LightMagicFragment.applyAlpha(a5, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendDifferenceOpacity())));
                            LightMagicFragment.filterGroup.addFilter(differenceFilter);
                        } catch (Exception e21) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e22) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendDodgeStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options7 = new BitmapFactory.Options();
                            options7.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str7 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendDodgeDefaultFile() + ".txt";
                            byte[] decode7 = Base64.decode(LightMagicFragment.readEncodedFile(str7), 0);
                            Bitmap a6 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode7, 0, decode7.length, options7), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter dodgeFilter = new GPUImageColorDodgeBlendFilter();
                            dodgeFilter.setBitmap(LightMagicFragment.applyAlpha(a6, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendDodgeOpacity())));
                            LightMagicFragment.filterGroup.addFilter(dodgeFilter);
                        } catch (Exception e23) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e24) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendExclusionStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options8 = new BitmapFactory.Options();
                            options8.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str8 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendExclusionDefaultFile() + ".txt";
                            byte[] decode8 = Base64.decode(LightMagicFragment.readEncodedFile(str8), 0);
                            Bitmap a7 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode8, 0, decode8.length, options8), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter exclusionFilter = new GPUImageExclusionBlendFilter();
                            exclusionFilter.setBitmap(LightMagicFragment.applyAlpha(a7, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendExclusionOpacity())));
                            LightMagicFragment.filterGroup.addFilter(exclusionFilter);
                        } catch (Exception e25) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e26) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendHueStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options9 = new BitmapFactory.Options();
                            options9.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str9 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendHueDefaultFile() + ".txt";
                            byte[] decode9 = Base64.decode(LightMagicFragment.readEncodedFile(str9), 0);
                            Bitmap a8 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode9, 0, decode9.length, options9), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            // rotated by 180 degrees and mirrored horizontally
                            Matrix matrix = new Matrix();
                            // Taken together the two steps flip the image top to bottom: the
                            // rotation sends (x, y) to (w-1-x, h-1-y), and the mirror brings x
                            // back, giving (x, h-1-y).
                            matrix.setRotate(180.0f);
                            Bitmap createBitmap = Bitmap.createBitmap(a8, 0, 0, a8.getWidth(), a8.getHeight(), matrix, true);
                            Matrix matrix2 = new Matrix();
                            matrix2.preScale(-1.0f, 1.0f);
                            Bitmap flipped = Bitmap.createBitmap(createBitmap, 0, 0, createBitmap.getWidth(), createBitmap.getHeight(), matrix2, true);
                            GPUImageTwoInputFilter hueFilter = new GPUImageHueBlendFilter();
                            hueFilter.setBitmap(LightMagicFragment.applyAlpha(flipped, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendHueOpacity())));
                            LightMagicFragment.filterGroup.addFilter(hueFilter);
                        } catch (Exception e27) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e28) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendAddStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options10 = new BitmapFactory.Options();
                            options10.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str10 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendAddDefaultFile() + ".txt";
                            byte[] decode10 = Base64.decode(LightMagicFragment.readEncodedFile(str10), 0);
                            Bitmap a9 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode10, 0, decode10.length, options10), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter addFilter = new GPUImageAddBlendFilter();
                            addFilter.setBitmap(LightMagicFragment.applyAlpha(a9, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendAddOpacity())));
                            LightMagicFragment.filterGroup.addFilter(addFilter);
                        } catch (Exception e29) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e30) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendDisolveStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options11 = new BitmapFactory.Options();
                            options11.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str11 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendDisolveDefaultFile() + ".txt";
                            byte[] decode11 = Base64.decode(LightMagicFragment.readEncodedFile(str11), 0);
                            Bitmap a10 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode11, 0, decode11.length, options11), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter dissolveFilter = new GPUImageDissolveBlendFilter();
                            dissolveFilter.setBitmap(LightMagicFragment.applyAlpha(a10, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendDisolveOpacity())));
                            LightMagicFragment.filterGroup.addFilter(dissolveFilter);
                        } catch (Exception e31) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e32) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendLuminosityStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options12 = new BitmapFactory.Options();
                            options12.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str12 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendLuminosityDefaultFile() + ".txt";
                            byte[] decode12 = Base64.decode(LightMagicFragment.readEncodedFile(str12), 0);
                            Bitmap a11 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode12, 0, decode12.length, options12), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter luminosityFilter = new GPUImageLuminosityBlendFilter();
                            luminosityFilter.setBitmap(LightMagicFragment.applyAlpha(a11, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendLuminosityOpacity())));
                            LightMagicFragment.filterGroup.addFilter(luminosityFilter);
                        } catch (Exception e33) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e34) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendMultiplyStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options13 = new BitmapFactory.Options();
                            options13.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str13 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendMultiplyDefaultFile() + ".txt";
                            byte[] decode13 = Base64.decode(LightMagicFragment.readEncodedFile(str13), 0);
                            Bitmap a12 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode13, 0, decode13.length, options13), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter blendMultiplyFilter = new GPUImageMultiplyBlendFilter();
                            blendMultiplyFilter.setBitmap(LightMagicFragment.applyAlpha(a12, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendMultiplyOpacity())));
                            LightMagicFragment.filterGroup.addFilter(blendMultiplyFilter);
                        } catch (Exception e35) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e36) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendColorBurnStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options14 = new BitmapFactory.Options();
                            options14.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str14 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendColorBurnDefaultFile() + ".txt";
                            byte[] decode14 = Base64.decode(LightMagicFragment.readEncodedFile(str14), 0);
                            Bitmap a13 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode14, 0, decode14.length, options14), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter colorBurnFilter = new GPUImageColorBurnBlendFilter();
                            colorBurnFilter.setBitmap(LightMagicFragment.applyAlpha(a13, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendColorBurnOpacity())));
                            LightMagicFragment.filterGroup.addFilter(colorBurnFilter);
                        } catch (Exception e37) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e50) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendHardLightStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options15 = new BitmapFactory.Options();
                            options15.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str15 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendHardLightDefaultFile() + ".txt";
                            byte[] decode15 = Base64.decode(LightMagicFragment.readEncodedFile(str15), 0);
                            Bitmap a14 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode15, 0, decode15.length, options15), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter hardLightFilter = new GPUImageHardLightBlendFilter();
                            hardLightFilter.setBitmap(LightMagicFragment.applyAlpha(a14, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendHardLightOpacity())));
                            LightMagicFragment.filterGroup.addFilter(hardLightFilter);
                        } catch (Exception e38) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e51) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendOverlayStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options16 = new BitmapFactory.Options();
                            options16.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str16 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendOverlayDefaultFile() + ".txt";
                            byte[] decode16 = Base64.decode(LightMagicFragment.readEncodedFile(str16), 0);
                            Bitmap b2 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode16, 0, decode16.length, options16), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter overlayFilter = new GPUImageOverlayBlendFilter();
                            overlayFilter.setBitmap(LightMagicFragment.applyAlpha(b2, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendOverlayOpacity())));
                            LightMagicFragment.filterGroup.addFilter(overlayFilter);
                        } catch (Exception e39) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e52) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendLinearBurnStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options17 = new BitmapFactory.Options();
                            options17.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str17 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendLinearBurnDefaultFile() + ".txt";
                            byte[] decode17 = Base64.decode(LightMagicFragment.readEncodedFile(str17), 0);
                            Bitmap d = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode17, 0, decode17.length, options17), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter linearBurnFilter = new GPUImageLinearBurnBlendFilter();
                            linearBurnFilter.setBitmap(LightMagicFragment.applyAlpha(d, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendLinearBurnOpacity())));
                            LightMagicFragment.filterGroup.addFilter(linearBurnFilter);
                        } catch (Exception e40) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e53) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendLightenStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options18 = new BitmapFactory.Options();
                            options18.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str18 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendLightenDefaultFile() + ".txt";
                            byte[] decode18 = Base64.decode(LightMagicFragment.readEncodedFile(str18), 0);
                            Bitmap d1 = LightMagicFragment.scaleBitmap(BitmapFactory.decodeByteArray(decode18, 0, decode18.length, options18), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                            GPUImageTwoInputFilter lightenFilter = new GPUImageLightenBlendFilter();
                            lightenFilter.setBitmap(LightMagicFragment.applyAlpha(d1, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendLightenOpacity())));
                            LightMagicFragment.filterGroup.addFilter(lightenFilter);
                        } catch (Exception e41) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e54) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendScreenStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options19 = new BitmapFactory.Options();
                            options19.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str19 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendScreenDefaultFile() + ".txt";
                            byte[] decode19 = Base64.decode(LightMagicFragment.readEncodedFile(str19), 0);
                            // Screen, like soft light below, uses createScaledBitmap without
                            // filtering, so the texture is sampled without smoothing. applyAlpha
                            // copies the result first if it is immutable.
                            Bitmap d2 = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode19, 0, decode19.length, options19), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight, false);
                            GPUImageTwoInputFilter screenFilter = new GPUImageScreenBlendFilter();
                            screenFilter.setBitmap(LightMagicFragment.applyAlpha(d2, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendScreenOpacity())));
                            LightMagicFragment.filterGroup.addFilter(screenFilter);
                        } catch (Exception e42) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e55) {
                }
                try {
                    if (ApplyEffectsTask.this.maskSettings.getBlendSoftLightStatus().equals("ON")) {

                        try {
                            BitmapFactory.Options options20 = new BitmapFactory.Options();
                            options20.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String str20 = LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.getBlendSoftLightDefaultFile() + ".txt";
                            byte[] decode20 = Base64.decode(LightMagicFragment.readEncodedFile(str20), 0);
                            Bitmap d3 = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode20, 0, decode20.length, options20), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight, false);
                            GPUImageTwoInputFilter softLightFilter = new GPUImageSoftLightBlendFilter();
                            softLightFilter.setBitmap(LightMagicFragment.applyAlpha(d3, Integer.parseInt(ApplyEffectsTask.this.maskSettings.getBlendSoftLightOpacity())));
                            LightMagicFragment.filterGroup.addFilter(softLightFilter);
                        } catch (Exception e43) {
                        }
                        filterApplied = true;

                    }
                } catch (Exception e56) {
                }
                try {
                    Bitmap bm;
                    // With at least one effect the filtered frame is rendered and captured; with
                    // none, the base magicBitmap is used as it is.
                    if (filterApplied) {
                        LightMagicFragment.getGpuImageView().setFilter(LightMagicFragment.filterGroup);
                        // capture returns the image rendered by the GPUImageView with the group
                        // set just before.
                        bm = Bitmap.createBitmap(LightMagicFragment.getGpuImageView().capture());
                    } else {
                        bm = AppConstants.magicBitmap;
                    }
                    // Each mask inflates a fresh layer with an image view inside a
                    // MaskableFrameLayout, both sized to the view.
                    View inflate = LightMagicFragment.getHostActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                    ImageView imageView = (ImageView) inflate.findViewById(R.id.imgCroppdImage);
                    ImageView imageView2 = (ImageView) inflate.findViewById(R.id.blur);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(LightMagicFragment.viewWidth, LightMagicFragment.viewHeight));
                    imageView.setAdjustViewBounds(true);
                    MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflate.findViewById(R.id.imgMaskableFrameLayout);
                    maskableFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(LightMagicFragment.viewWidth, LightMagicFragment.viewHeight));
                    maskableFrameLayout.setDrawingCacheEnabled(true);
                    maskableFrameLayout.buildDrawingCache();
                    AppConstants.blur(bm, 1.0f, 3);

                    imageView.setImageBitmap(bm);

                    // A mask without effects gets an ImageTouchListener and hides the reset
                    // button; a mask with effects does the reverse. The last mask in the chain
                    // decides the final state.
                    if (!filterApplied) {
                        imageView.setOnTouchListener(new ImageTouchListener());
                        LightMagicFragment.this.resetButton.setVisibility(View.GONE);
                    } else {
                        imageView.setOnTouchListener(null);
                        LightMagicFragment.this.resetButton.setVisibility(View.VISIBLE);
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The mask image is read from MaskName + ".txt" in the same theme folder and
                    // decoded the same way as the textures.
                    byte[] maskBytes = Base64.decode(LightMagicFragment.readEncodedFile(LightMagicFragment.getStoragePath() + AppConstants.separator + AppConstants.appFolder + ApplyEffectsTask.this.themePath + "/" + ApplyEffectsTask.this.maskSettings.maskName + ".txt"), 0);
                    AppConstants.maskBitmap = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length, options);
                    // Stretched to view size without filtering, so the mask covers exactly the
                    // layer's area.
                    AppConstants.maskBitmap = Bitmap.createScaledBitmap(AppConstants.maskBitmap, LightMagicFragment.viewWidth, LightMagicFragment.viewHeight, false);
                    maskableFrameLayout.setMask(new BitmapDrawable(LightMagicFragment.getHostActivity().getResources(), AppConstants.maskBitmap));
                    // The BitmapDrawable keeps its own reference, so clearing the shared static
                    // leaves the mask in place.
                    AppConstants.maskBitmap = null;

                    // Layers pile up in magicEffectLayout in mask order; loadTheme empties it
                    // before a new chain.
                    LightMagicFragment.magicEffectLayout.addView(inflate);

                } catch (Exception e57) {
                    e57.printStackTrace();
                }
            }
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // Unlike loadTheme's folder, the theme name is trimmed here before .zip is removed, so
            // a name with surrounding spaces gives a different path.
            this.themePath = LightMagicFragment.themeConfig.getCategory().replace(" ", "%20") + "/" + LightMagicFragment.themeConfig.getThemeName().trim().replaceAll(".zip", "");
            // The actual work is posted to the main thread; doInBackground returns at once, and
            // onPostExecute is queued on the same main thread after this runnable.
            LightMagicFragment.getHostActivity().runOnUiThread(new ApplyFiltersRunnable());
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // Example with 3 masks: after index 0 and 1 the next task runs with index 1 and 2;
            // after index 2, 3 > 3 is false and the chain ends.
            int size = ((Theme) LightMagicFragment.getThemes().get(0)).getMasks().size();
            int i = LightMagicFragment.maskIndex;
            if (size > i + 1) {
                i++;
                LightMagicFragment.maskIndex = i;
                new ApplyEffectsTask().execute(new Void[0]);
            } else {
                // Back to 0, so the next chain starts from the first mask.
                LightMagicFragment.maskIndex = 0;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                LightMagicFragment.magicEffectLayout.setLayoutParams(layoutParams);
                // The GPU view is hidden once all layers exist, leaving the stacked mask layers
                // visible.
                LightMagicFragment.getGpuImageView().setVisibility(View.GONE);
                // Closes the dialog shown in onCreateView or by the theme click.
                LightMagicFragment.dismissProgressDialog();
            }
        }
    }

    /**
     * Posted by loadEffects; starts the first task of the mask chain.
     */
    class StartEffectsRunnable implements Runnable {
        StartEffectsRunnable() {
        }

        @Override
        public void run() {
            try {
                new ApplyEffectsTask().execute(new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a new instance to the Container view. This transaction does not remove the current
     * instance.
     */
    class ReloadFragmentRunnable implements Runnable {
        ReloadFragmentRunnable() {
        }

        @Override
        public void run() {
            try {
                // Needs the fragment to still be attached; otherwise getActivity() returns null
                // and the exception is only logged.
                FragmentManager manager = LightMagicFragment.this.getActivity().getSupportFragmentManager();
                LightMagicFragment fragment = new LightMagicFragment();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.Container, fragment);
                transaction.commit();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the preview: the cut-out shown through the frame mask is laid out in gpuLayout, then
     * ComposePreviewRunnable flattens it into magicBitmap and calls loadTheme.
     */
    public class MaskPreviewTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voidArr) {

            // The view work is posted to the main thread, ahead of this task's result.
            LightMagicFragment.getHostActivity().runOnUiThread(new BuildPreviewRunnable());
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Empties both hosts before the preview layout is added, so no earlier layer ends
                // up in the snapshot.
                LightMagicFragment.magicEffectLayout.removeAllViews();
                LightMagicFragment.getGpuLayout().removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                // BuildPreviewRunnable has already run by now. The 1.5 s delay gives its new views
                // time to be measured and drawn before their drawing cache is read.
                new Handler().postDelayed(new ComposePreviewRunnable(), 1500);
            } catch (Exception e) {


                e.printStackTrace();
            }
        }


        /**
         * Needs AppConstants.cropBitmap and frameBitmap to be set. It adds a layer with the sharp
         * image, a blurred copy, and frameBitmap as the mask.
         */
        class BuildPreviewRunnable implements Runnable {
            BuildPreviewRunnable() {
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void run() {
                try {
                    View inflate = LightMagicFragment.getHostActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw2, null, false);
                    FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.FL_RAW_MAIN);
                    ImageView imageView = (ImageView) inflate.findViewById(R.id.blur);
                    MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflate.findViewById(R.id.imgMaskableFrameLayout);
                    ImageView imageView2 = (ImageView) inflate.findViewById(R.id.imgCroppdImage);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                    imageView2.setAdjustViewBounds(true);
                    imageView2.setLayoutParams(layoutParams);
                    imageView.setLayoutParams(layoutParams);
                    maskableFrameLayout.setLayoutParams(layoutParams);
                    maskableFrameLayout.setDrawingCacheEnabled(true);
                    maskableFrameLayout.buildDrawingCache();
                    // The sharp image is the photo as it is before scaling; setAdjustViewBounds
                    // and the view size decide how it is shown.
                    imageView2.setImageBitmap(AppConstants.cropBitmap);
                    // The blur reads cropBitmap before it is replaced by the view-sized copy two
                    // lines below. Later readers, such as ComposePreviewRunnable, get the scaled
                    // version.
                    imageView.setImageBitmap(AppConstants.blur(AppConstants.cropBitmap, 1.0f, 5));
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // cropBitmap and maskBitmap are replaced with view-sized copies. The mask is
                    // the brush cut-out, frameBitmap, which must already be set before this runs.
                    AppConstants.cropBitmap = LightMagicFragment.scaleBitmap(AppConstants.cropBitmap, LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                    AppConstants.maskBitmap = LightMagicFragment.scaleBitmap(AppConstants.frameBitmap, LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                    maskableFrameLayout.setMask(new BitmapDrawable(LightMagicFragment.getHostActivity().getResources(), AppConstants.maskBitmap));
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LightMagicFragment.viewWidth, LightMagicFragment.viewHeight);
                    // gpuLayout takes the view size so that its drawing cache matches the size of
                    // the preview layer.
                    LightMagicFragment.getGpuLayout().setLayoutParams(layoutParams2);
                    LightMagicFragment.getGpuLayout().addView(inflate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Flattens the preview into AppConstants.magicBitmap and editBitmap, then starts
         * loadTheme.
         */
        class ComposePreviewRunnable implements Runnable {
            ComposePreviewRunnable() {
            }

            @Override
            public void run() {
                // The gpuLayout snapshot has its empty border trimmed and is stretched back to
                // view size. It is drawn over cropBitmap blurred by blur(..., 1.0f, 25), scaled,
                // and set to alpha 100/255, about 39 percent.
                AppConstants.magicBitmap = LightMagicFragment.overlay(LightMagicFragment.scaleBitmap(LightMagicFragment.cropTransparent(LightMagicFragment.getGpuLayout().getDrawingCache()), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight), LightMagicFragment.applyAlpha(LightMagicFragment.scaleBitmap(AppConstants.blur(AppConstants.cropBitmap, 1.0f, 25), LightMagicFragment.viewWidth, LightMagicFragment.viewHeight), 100));
                // Both statics now point to the same bitmap, which loadEffects shows and the reset
                // path starts from.
                AppConstants.editBitmap = AppConstants.magicBitmap;
                LightMagicFragment.this.showPreview = false;
                LightMagicFragment.getGpuLayout().removeAllViews();
                // The GPU host is emptied first because loadTheme adds a new GPU view to it and
                // then runs the mask chain on this magicBitmap.
                LightMagicFragment.this.loadTheme();

            }
        }
    }
}
