/*
 * Runs an interactive photo editor. AppConstants.finalImage is shown in a GPUImageView through one
 * chain of GPUImage filters, with a StickerView and a text bubble above it, and sliding menus in
 * an inflated toolbar change the filters, the text and the stickers. Every menu tap reaches
 * onClick, which moves between panels and records the panel on show in the static editMode; the
 * header action button reads editMode to step back one panel or, from the main menu, to save. One
 * SeekBar serves every adjustment, and currentAdjustment tells onProgressChanged which value and
 * filter a move belongs to. Views, adapters and filters sit in static fields so the static loaders
 * and nested adapters can reach them, which means onCreateView must have run before any of them is
 * used. Saving draws the overlay on the UI thread, then in the background merges it over the
 * captured filtered frame, writes a JPEG, registers it with the media store and opens
 * FinalImageActivity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.melbera.photoeffects.ModuleFilter.XProStickerSupplierFragment;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.FinalImageActivity;
import com.melbera.photoeffects.stickerView.StickerView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Implements three listener interfaces so that one instance receives every menu and header click,
 * every event of the shared seek bar and the text dialog's callback. The wiring is done by
 * bindViews, bindHeader and inflateMenu.
 */
public class PhotoEditFragment extends Fragment
        implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        TextDialog.Listener

{

    /**
     * Static so that the filter-group item listeners created in loadFilterGroup can install
     * compositeFilter again after loading a curve. It is rebound each time onCreateView binds a
     * new layout.
     */
    public static GPUImageView gpuImageView;


    /**
     * Static so that setPreviewBitmap and the save path can reach it. Stickers start unlocked in
     * onCreateView and are locked by captureOverlay before a capture.
     */
    public static StickerView stickerView;
    /**
     * Its visibility is switched by the add-text, close and reset actions, and touches on it go to
     * an ImageTouchListener.
     */
    public FrameLayout textFrame;
    public static TextView textBubble;
    public static ImageView textCloseButton;

    /**
     * Starts at 1 and grows by one on every click that onClick handles.
     */
    public static int clickCount = 1;

    public static void resetClickCycle() {
        int position = clickCount % 7;
    }


    /**
     * Holds the slide animation loaded most recently. slideOutThenShow and animateView both
     * overwrite it, and their end callbacks detach the listener of whichever animation it holds at
     * that moment.
     */
    public static Animation currentAnimation;

    /**
     * The hosting activity, stored by onCreateView. The static loaders, the animations and the
     * database lookups read it, so none of them may run before onCreateView.
     */
    public static Context appContext;

    public static Animation getCurrentAnimation() {
        return currentAnimation;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bitmap, with overlay drawn over it; both are
     * placed at the origin and not scaled. Example: a 1080×1080 base with a 1080×1200 overlay
     * keeps only the overlay's top 1080 rows, while a smaller overlay leaves the base showing
     * around it. Neither input is changed.
     */
    public static Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap) {

        Bitmap combined = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        // An identity matrix draws the base at the origin at its own size, so it fills the new
        // bitmap exactly.
        canvas.drawBitmap(bitmap, new Matrix(), null);

        canvas.drawBitmap(overlay, 0, 0, null);
        Log.i("TAG", "Image Created");


        return combined;


    }


    public PhotoEditFragment() {

        // Required empty public constructor
    }

    /**
     * Resized on the first pre-draw pass to the measured size of the preview image. Its drawing
     * cache is what captureOverlay copies when saving.
     */
    public RelativeLayout drawingViewContainer;
    public static RelativeLayout adContainer, mainContainer;
    public static FrameLayout downloadFragment;
    /**
     * Shows the image only until the first pre-draw pass, so the layout can measure it; then it is
     * hidden and gpuImageView takes over.
     */
    public ImageView tempImageView;

    public static RecyclerView stickerRecycler;
    public static RecyclerView fontRecycler;
    public static RecyclerView topRecycler;
    public static RecyclerView stickerCategoryRecycler;
    public LinearLayout toolbarArea;
    public static View menuView;

    public LinearLayout brightnessMenu, contrastMenu, saturationMenu, vignetteMenu, hueMenu;


    public static LinearLayout textMainMenu;
    public LinearLayout addTextMenu, fontStyleMenu, textColorMenu, textOpacityMenu;

    public static LinearLayout mainMenu, blurMenu, stickerMenu, stickerCategoryMenu,
            abcMenu, supplierMenu;
    public LinearLayout textMenu;
    public static LinearLayout filterMenu, filterSubMenu;
    public static LinearLayout filterMainMenu;

    public LinearLayout curveMenu;
    public static StickerAdapter stickerAdapter;
    /**
     * Records which panel is showing. 0 is the main menu, 1 the filter main menu, 2 the slider
     * opened from the main menu, 3 the sticker categories, 4 a sticker strip, 5 the text menu, 6
     * the top strip, 7 the opacity slider opened from the text menu, 8 the font strip, 9 the
     * supplier screen, 11 the letter categories and 12 a filter group list. The action button in
     * onClick reads it to decide where to go back to.
     */
    public static int editMode;

    /**
     * Replaced by every strip loader, because a LayoutManager can belong to only one RecyclerView.
     * The field therefore holds whichever manager was created last.
     */
    public static LinearLayoutManager layoutManager;

    public ImageView clearIcon;


    public SeekBar adjustSeekBar;
    public TextView progressValueText;

    /**
     * Screen width in pixels from onCreateView. It is also used as the minimum container side when
     * the default image is shown.
     */
    public static int screenWidth;

    public static FilterAdapter filterAdapter;

    /**
     * Replaced by each loadFilterGroup call. The curve list's item listeners read it when tapped,
     * so a position always indexes the group currently on show.
     */
    public static List<FilterPreset> filterList;


    public static HListView curveList;
    public static ImageView resetIcon, actionIcon;


    /**
     * Names the adjustment that the shared slider currently drives. onProgressChanged ignores
     * moves while it is blank, and ic_clear resets only the named adjustment.
     */
    public String currentAdjustment = "";

    /**
     * "Sticker" or "ABC", set by the sticker and letter menu taps before the categories load. The
     * category adapters read it both when binding and when tapped, to choose the folder and the
     * loader.
     */
    public static String stickerMode = "Sticker";

    /**
     * Source for the FilterAdapter previews. saveSourceBitmap sets it in onCreateView, before any
     * filter group can be opened.
     */
    public static Bitmap sourceBitmap;

    public TextDialog textDialog;
    public int editState;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Finds the ad container in the inflated layout and has NativeAdHelper load a banner into it.
     * onCreateView calls it only for images whose height equals the screen width.
     */
    public final void loadAd(View view) {

        adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);

        NativeAdHelper adHelper = new NativeAdHelper();
        adHelper.loadNativeBanner50(getActivity(), adContainer);


    }

    /**
     * True while the text bubble is meant to be shown; it starts true. The close button and the
     * reset dialog set it false, and LL_AddText uses it to choose between showing the bubble again
     * and opening the text dialog.
     */
    public Boolean textVisible = true;

    /**
     * Static so that the static filter-group listeners load curves into the filter that is current
     * now; initFilters replaces it on every reset.
     */
    public static GPUImageToneCurveFilter toneCurveFilter;
    public GPUImageSaturationFilter saturationFilter;
    public GPUImageBrightnessFilter brightnessFilter;
    public GPUImageContrastFilter contrastFilter;
    public GPUImageVignetteFilter vignetteFilter;

    public GPUImageOpacityFilter opacityFilter;
    public GPUImageHueFilter hueFilter;


    /**
     * Each one wraps one filter. onProgressChanged pushes slider positions through them, and
     * initFilters recreates them together with their filters.
     */
    public FilterAdjuster.Adjustment brightnessListener,
            contrastListener,
            saturationListener,
            opacityListener,
            hueListener,
            vignetteListener;
    /**
     * Replaced by every initFilters call. The filter-group listeners set it on the view again
     * after changing the curve.
     */
    public static GPUImageFilterGroup compositeFilter;

    /**
     * Slider positions, restored when an adjustment panel opens and set back by ic_clear and by
     * the reset dialog. How a position maps to a filter strength is left to FilterAdjuster.
     */
    public int brightness = 50;
    public int contrast = 50;
    public int saturation = 50;
    public int hue = 100;
    public int vignette = 75;
    /**
     * Ranges from 0 to 255 and drives the text bubble's alpha, not opacityFilter.
     */
    public int opacity = 255;

    /**
     * Created by showLoading for each save and dismissed by saveBitmap.
     */
    public ProgressDialog progressDialog;


    /**
     * Passes the bitmap on to the sticker view.
     */
    public static void setPreviewBitmap(Bitmap bitmap) {
        stickerView.setBitmap(bitmap);
    }

    /**
     * Plays the slide-out animation on out. When it ends, out is set to GONE, and in plays the
     * slide-in animation through showView and is made visible.
     */
    public static void slideOutThenShow(final View out, View in) {

        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        out.startAnimation(currentAnimation);


        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentAnimation().setAnimationListener(null);

                out.clearAnimation();
                // GONE rather than INVISIBLE, so the outgoing panel gives up its space in the
                // toolbar for the incoming one.
                out.setVisibility(View.GONE);
                showView(in);
                in.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }

    /**
     * Rebuilds the whole filter chain of the given fragment. The reset dialog calls it after
     * setting the slider fields back to their defaults.
     */
    public static void resetEditor(PhotoEditFragment editFragmentContainer) {
        editFragmentContainer.initFilters();
    }


    /**
     * Fills the sticker strip from the files in <external storage><appFolder>abc/<category>/256,
     * not from APK assets; each plain file becomes a StickerItem of the category and the file
     * name. The category adapters call it when stickerMode is not "Sticker".
     */
    public static void loadStickersFromAssets(String categoryName) {

        String rootPath = Environment.getExternalStorageDirectory().toString();
        File directory = new File(rootPath + AppConstants.appFolder + "abc" + "/" + categoryName + "/256");
        // listFiles returns null for a missing path or for one that is not a directory. Its order
        // is unspecified, so the order of the strip follows the file system.
        File[] files = directory.listFiles();

        ArrayList<StickerItem> stickerList = new ArrayList<>();
        // A folder that is missing (a category not downloaded) or empty gives an empty strip.
        if (files != null) {
            for (File f : files) {
                // Subfolders are skipped; only files become stickers.
                if (f.isFile()) {
                    String name = f.getName();
                    StickerItem stickerItem = new StickerItem(categoryName, name);
                    stickerList.add(stickerItem);
                }
            }
        }
        // A new manager on every call, because a LayoutManager can be attached to only one
        // RecyclerView and the static layoutManager field is shared with the other strips.
        layoutManager = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);

        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        // A new adapter replaces the old one rather than updating it, so the strip shows only this
        // category.
        stickerAdapter = new StickerAdapter(stickerList, appContext);
        stickerRecycler.setAdapter(stickerAdapter);

    }

    /**
     * Fills the curve list with one of the twelve preset groups, numbered 1 to 12, and makes a tap
     * on an item load that preset's tone curve. Any other number leaves the list as it was. The
     * item listener reads filterList, filterAdapter, toneCurveFilter and compositeFilter from
     * static fields at tap time, so it uses the latest group and the filter chain built by the
     * latest reset.
     */
    public static void loadFilterGroup(int i) {


        switch (i) {
            case 1:
                filterList = EffectPresets.getInstance().getCvPresets1To11();
                // The adapter draws its previews from sourceBitmap, so saveSourceBitmap must have
                // run before any group opens.
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);

                        // After loading the curve into the tone curve filter, the composite filter
                        // is set again on the view so the change is rendered.
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 2:
                // Cases 2 to 12 repeat case 1; only the EffectPresets getter that supplies the
                // list differs.
                filterList = EffectPresets.getInstance().getCvPresets12To22();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);

                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 3:
                filterList = EffectPresets.getInstance().getCvPresets23To33();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 4:
                filterList = EffectPresets.getInstance().getCvPresets34To44();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 5:
                filterList = EffectPresets.getInstance().getCvPresets45To55();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 6:
                filterList = EffectPresets.getInstance().getCvPresets56To66();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 7:
                filterList = EffectPresets.getInstance().getCvPresets67To77();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 8:
                filterList = EffectPresets.getInstance().getCvPresets78To88();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 9:
                filterList = EffectPresets.getInstance().getCvPresets1And89To99();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 10:
                filterList = EffectPresets.getInstance().getCvPresets100To120();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 11:
                filterList = EffectPresets.getInstance().getCvPresets102To112();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;
            case 12:
                filterList = EffectPresets.getInstance().getCvPresets121To129();
                filterAdapter = new FilterAdapter(appContext, filterList, sourceBitmap);

                curveList.setAdapter(filterAdapter);
                curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        filterAdapter.clearSelection();
                        filterAdapter.setSelectedPosition(i);
                        InputStream inputStream = appContext.getResources().openRawResource(filterList.get(i).getResId());
                        toneCurveFilter.setFromCurveFileInputStream(inputStream);
                        gpuImageView.setFilter(compositeFilter);
                    }
                });
                break;


        }


    }


    /**
     * Rebuilds the sticker strip from a category folder directly under appFolder. The category
     * adapters call it when stickerMode is "Sticker".
     */
    public static void loadStickerCategory(String name) {

        String rootPath = Environment.getExternalStorageDirectory().toString();
        // Reads <storage>/<appFolder><name>/256. Same rules as loadStickersFromAssets: plain files
        // only, and an empty strip when the folder is missing.
        File directory = new File(rootPath + AppConstants.appFolder + name + "/256");
        File[] files = directory.listFiles();

        ArrayList<StickerItem> stickerList = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    String nam = f.getName();
                    StickerItem stickerItem = new StickerItem(name, nam);
                    stickerList.add(stickerItem);
                }
            }
        }
        // A new manager is needed here for the same reason as in loadStickersFromAssets.
        layoutManager = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);

        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(stickerList, appContext);
        stickerRecycler.setAdapter(stickerAdapter);
    }

    /**
     * Plays the slide-in animation on the view; slideOutThenShow uses it for the incoming panel.
     */
    public static void showView(final View show) {
        animateView(show);
    }

    /**
     * Starts the slide-in animation on show and clears it from the view when it ends. Making the
     * view visible is left to the caller.
     */
    public static void animateView(final View show) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);

        show.startAnimation(currentAnimation);


        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentAnimation().setAnimationListener(null);

                show.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });


    }

    /**
     * Lists the letter-sticker categories stored in ABCCategories.
     */
    public static void loadAbcCategories() {
        ArrayList<EffectCategory> categoryArrayList;
        StickerCategoryAdapter stickerCategoryAdapter;

        // One entry per category stored by the download service, downloaded or not; a tap shows
        // the stickers of its folder.
        categoryArrayList = new ArrayList<>(new MelbeRaDatabase(appContext).loadGroupedAbcCategories());
        layoutManager = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);

        stickerCategoryRecycler.setLayoutManager(layoutManager);
        stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        // StickerCategoryAdapter is used here and AbcCategoryAdapter in loadStickerCategories.
        // Both bind and respond to taps the same way, and each picks its folders from stickerMode,
        // not from its own class.
        stickerCategoryAdapter = new StickerCategoryAdapter(categoryArrayList, appContext);
        stickerCategoryRecycler.setAdapter(stickerCategoryAdapter);


    }


    /**
     * Lists the sticker categories stored in StickerCategories and installs an AbcCategoryAdapter.
     */
    public static void loadStickerCategories() {
        ArrayList<EffectCategory> categoryArrayList;
        AbcCategoryAdapter abcCategoryAdapter;

        // One entry per category stored by the download service, downloaded or not; a tap shows
        // the stickers of its folder.
        categoryArrayList = new ArrayList<>(new MelbeRaDatabase(appContext).loadStickerCategories());
        layoutManager = new LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false);

        stickerCategoryRecycler.setLayoutManager(layoutManager);
        stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        // LL_Sticker sets stickerMode to "Sticker" before calling this, so the rows look for
        // previews under <appFolder><name> and a tap calls loadStickerCategory.
        abcCategoryAdapter = new AbcCategoryAdapter(categoryArrayList, appContext);
        stickerCategoryRecycler.setAdapter(abcCategoryAdapter);


    }

    /**
     * Width in pixels stored by onCreateView; 0 until it runs.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }


    /**
     * Category strip adapter installed by loadStickerCategories. Each row shows the category name
     * and, when the category's preview file exists, that preview in place of the download icon;
     * tapping the preview opens the category's stickers. The folder it checks depends on
     * stickerMode at bind and tap time.
     */
    public static class AbcCategoryAdapter extends RecyclerView.Adapter<AbcCategoryAdapter.AbcCategoryHolder> {


        public ArrayList<EffectCategory> categoryArrayList;

        /**
         * Caches the row's preview, download icon and name views, so binding does no lookups.
         */
        public class AbcCategoryHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView download;
            public TextView txtName;

            public AbcCategoryHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.imgCategoryPreview);
                download = (ImageView) view.findViewById(R.id.download_icon);
                txtName = (TextView) view.findViewById(R.id.txtCategoryName);
                LinearLayout llProgress = (LinearLayout) view.findViewById(R.id.LL_Progress);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);


            }
        }

        /**
         * Keeps the given list itself; getItemCount and onBindViewHolder read from it.
         */
        public AbcCategoryAdapter(ArrayList<EffectCategory> categoryArrayList, Context context) {
            this.categoryArrayList = categoryArrayList;

        }

        /**
         * The row layout is inflated against the parent without being attached, as RecyclerView
         * expects.
         */
        @Override
        public AbcCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_category_list, parent, false);

            return new AbcCategoryHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final AbcCategoryHolder holder, final int position) {
            // A failure while binding is logged, and the row stays as far as it got.
            try {
                final String dirName = categoryArrayList.get(position).getName();
                holder.txtName.setText("" + dirName);

                // Set visible on every bind because rows are recycled; only a preview file that
                // exists hides the icon again.
                holder.download.setVisibility(View.VISIBLE);
                // Sticker mode checks <appFolder><name>/pr/1.png and other modes check
                // <appFolder>abc/<name>/pr/1.png. These are the same category folders whose /256
                // subfolder the two loaders read.
                if (stickerMode.equals("Sticker")) {

                    if ((AppConstants.fileExists(dirName, "pr/" + "1.png"))) {
                        holder.download.setVisibility(View.GONE);
                        String rootPath = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(rootPath + AppConstants.appFolder + dirName + "/pr/" + "1.png");
                        Uri uri = Uri.fromFile(imgFile);
                        holder.thumbnail.setImageURI(uri);
                    }
                } else {

                    if ((AppConstants.fileExists("abc/" + dirName, "pr/" + "1.png"))) {
                        holder.download.setVisibility(View.GONE);
                        String rootPath = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(rootPath + AppConstants.appFolder + "abc/" + dirName + "/pr/" + "1.png");
                        Uri uri = Uri.fromFile(imgFile);
                        holder.thumbnail.setImageURI(uri);
                    }
                }


                // The listener captures this bind's position. It is attached again on every bind,
                // so a recycled row never keeps an earlier position.
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // editMode 4 tells the action button to go back from the sticker strip
                            // to the category strip, and from there to mode 3.
                            editMode = 4;
                            // Trimmed because the name becomes part of a folder path.
                            String categoryName = categoryArrayList.get(position).getName().trim();
                            if (stickerMode.equals("Sticker")) {
                                loadStickerCategory(categoryName);

                            } else {

                                loadStickersFromAssets(categoryName);
                            }
                            // The category strip slides away and the sticker strip, filled just
                            // above, slides in.
                            slideOutThenShow(stickerCategoryMenu, stickerRecycler);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * One row per category in the list passed in.
         */
        @Override
        public int getItemCount() {
            return categoryArrayList.size();
        }
    }

    /**
     * Binds and handles taps the same way as AbcCategoryAdapter, using the same row layout;
     * loadAbcCategories installs it.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryHolder> {


        public ArrayList<EffectCategory> categoryArrayList;

        public class StickerCategoryHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView download;
            public TextView txtName;

            public StickerCategoryHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.imgCategoryPreview);
                download = (ImageView) view.findViewById(R.id.download_icon);
                txtName = (TextView) view.findViewById(R.id.txtCategoryName);
                LinearLayout llProgress = (LinearLayout) view.findViewById(R.id.LL_Progress);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);


            }
        }

        public StickerCategoryAdapter(ArrayList<EffectCategory> categoryArrayList, Context context) {
            this.categoryArrayList = categoryArrayList;

        }

        @Override
        public StickerCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_category_list, parent, false);

            return new StickerCategoryHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final StickerCategoryHolder holder, final int position) {

            try {
                final String dirName = categoryArrayList.get(position).getName();
                // Empty-string concatenation turns a null name into the text "null" instead of
                // throwing.
                holder.txtName.setText("" + dirName);

                holder.download.setVisibility(View.VISIBLE);
                if (stickerMode.equals("Sticker")) {

                    if ((AppConstants.fileExists(dirName, "pr/" + "1.png"))) {
                        holder.download.setVisibility(View.GONE);
                        String rootPath = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(rootPath + AppConstants.appFolder + dirName + "/pr/" + "1.png");
                        Uri uri = Uri.fromFile(imgFile);
                        holder.thumbnail.setImageURI(uri);
                    }
                } else {

                    // In ABC mode a category counts as downloaded only when its preview file
                    // exists under abc/.
                    if ((AppConstants.fileExists("abc/" + dirName, "pr/" + "1.png"))) {
                        holder.download.setVisibility(View.GONE);
                        String rootPath = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(rootPath + AppConstants.appFolder + "abc" + "/" + dirName + "/pr/" + "1.png");
                        Uri uri = Uri.fromFile(imgFile);
                        holder.thumbnail.setImageURI(uri);
                    }
                }


                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same mode 4 as in AbcCategoryAdapter, so the action button leads
                            // back to the category strip.
                            editMode = 4;
                            String categoryName = categoryArrayList.get(position).getName().trim();
                            if (stickerMode.equals("Sticker")) {
                                loadStickerCategory(categoryName);
                            } else {

                                loadStickersFromAssets(categoryName);
                            }
                            slideOutThenShow(stickerCategoryMenu, stickerRecycler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return categoryArrayList.size();
        }


    }

    /**
     * Inflates the editor, binds the views and sizes the preview area to the measured image once
     * the first frame is about to draw. It then builds the menus and the filter chain. The steps
     * depend on each other's fields in the order written, and any exception among them is logged
     * without stopping the view from being returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_xpro_final_image, container, false);

        try {
            // Stored first, because the static helpers and animations used below read it.
            appContext = getActivity();

            new ThemeConfig(appContext);

            // The starting list for filterList; loadFilterGroup replaces it when a group opens.
            filterList = EffectPresets.getInstance().getAcvPresets();

            getActivity().setTitle("Filters");
            // bindViews must come before the pre-draw listeners and initFilters, which use
            // drawingViewContainer and gpuImageView.
            bindHeader(view);
            bindViews(view);
            Display display = (getActivity()).getWindowManager().getDefaultDisplay();
            // Display.getWidth gives the width in pixels, which is later compared with image
            // sizes.
            screenWidth = display.getWidth();
            display.getHeight();

            tempImageView = (ImageView) view.findViewById(R.id.imgTemp);
            // If an image is set, the container takes exactly the measured size of the temporary
            // ImageView. Otherwise defaultImage is used and each side is at least the screen
            // width.
            if (AppConstants.finalImage != null) {

                tempImageView.setImageBitmap(AppConstants.finalImage);

                ViewTreeObserver vto = tempImageView.getViewTreeObserver();
                // Runs before every frame. firstDraw limits the resize and the hand-off to the
                // first pass, and returning true lets every frame draw; the listener is never
                // removed.
                ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        if (firstDraw) {
                            int tempHeight = tempImageView.getMeasuredHeight();
                            int tempWidth = tempImageView.getMeasuredWidth();

                            firstDraw = false;
                            // LinearLayout.LayoutParams, so drawingViewContainer's parent has to
                            // be a LinearLayout for these params to apply.
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(tempWidth, tempHeight);

                            drawingViewContainer.setLayoutParams(params);

                            tempImageView.setVisibility(View.GONE);
                            // The GPU view receives the image only now, once its container has its
                            // final size.
                            gpuImageView.setImage(AppConstants.finalImage);

                        }
                        return true;
                    }
                };
                vto.addOnPreDrawListener(preDrawListener);

            }

            else {
                // The default image becomes finalImage, so the save and reset paths work on it
                // like on any other image.
                AppConstants.finalImage = AppConstants.defaultImage;


                tempImageView.setImageBitmap(AppConstants.finalImage);
                ViewTreeObserver vto = tempImageView.getViewTreeObserver();
                ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        if (firstDraw) {
                            int tempHeight = tempImageView.getMeasuredHeight();
                            // Example: on a 1080-pixel-wide screen, a preview measured at 720×1080
                            // becomes a 1080×1080 container.
                            if (tempHeight < getScreenWidth())
                                tempHeight = getScreenWidth();
                            int tempWidth = tempImageView.getMeasuredWidth();
                            if (tempWidth < getScreenWidth())
                                tempWidth = getScreenWidth();

                            firstDraw = false;
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(tempWidth, tempHeight);

                            drawingViewContainer.setLayoutParams(params);

                            tempImageView.setVisibility(View.GONE);
                            gpuImageView.setImage(AppConstants.finalImage);

                        }
                        return true;
                    }
                };

                vto.addOnPreDrawListener(preDrawListener);

            }

            // The banner loads only when the image height in pixels equals the screen width, for
            // example a 1080-pixel-tall image on a 1080-pixel-wide screen.
            if (AppConstants.finalImage.getHeight() == screenWidth) {

                loadAd(view);
            }


            // With the drawing cache enabled, captureOverlay's getDrawingCache rebuilds the cache
            // whenever it is out of date, so a save sees the current text and stickers.
            drawingViewContainer.setDrawingCacheEnabled(true);
            drawingViewContainer.buildDrawingCache();

            // Runs after bindViews because it adds the menu to toolbarArea.
            inflateMenu();


            // Must come before any filter group builds its FilterAdapter previews.
            saveSourceBitmap();
            // Needs gpuImageView from bindViews. It installs the filter chain before the image
            // arrives on the first pre-draw pass.
            initFilters();




            resetClickCycle();


        } catch (Exception e) {
            e.printStackTrace();
        }



        // Stickers start editable; captureOverlay locks them for a save.
        stickerView.setLocked(false);
        setHasOptionsMenu(true);
        return view;

    }


    /**
     * Cleared by the first pre-draw pass, so the container is resized only once per fragment
     * instance.
     */
    public boolean firstDraw = true;

    /**
     * Writes the bitmap at quality 100, opens FinalImageActivity with the file path, adds a
     * MediaStore row and finishes the activity. Returns the file path, or "" when a
     * NullPointerException or ParseException is caught.
     * A file that cannot be opened closes the dialog, tells the user and returns "" too.
     */
    public String saveBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        // Reached from SaveImageTask's background thread through saveEditedImage, so everything
        // from encoding to the media store insert runs off the UI thread.
        try {
            String rootPath = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is encoded into memory first at quality 100, so the file is opened
            // only once encoding has finished.
            bitmap.compress(format, 100, bytes);

            File folder = new File(rootPath + AppConstants.galleryFolder + "/");

            // mkdirs also creates any missing parents of the gallery folder. Its result is not
            // checked; a folder that cannot be created shows up when the stream is opened below.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File finalFile = new File(folder, filename);
            try {
                // createNewFile returns false if the file already exists, and FileOutputStream
                // then overwrites it. An IOException here is only logged.
                finalFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                // FileNotFoundException also covers a folder that was never created and a file
                // that cannot be written.
                fos = new FileOutputStream(finalFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // This runs in the background: the editor stays open, with its stickers editable.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        stickerView.setLocked(false);
                        Toast.makeText(appContext, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    }
                });
                // Returning here skips the result screen, the media store row and finishing the
                // activity.
                return "";
            }
            try {
                fos.write(bytes.toByteArray());
                fos.close();

                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Checked first because the dialog may already be closed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The merged bitmap becomes AppConstants.finalImage, so FinalImageActivity and any
            // later editor open with the edited picture.
            AppConstants.finalImage = bitmap;
            Intent i = new Intent(getActivity(), FinalImageActivity.class);
            // FinalURI carries the absolute file path, not a content URI.
            i.putExtra("FinalURI", rootPath + AppConstants.galleryFolder + "/" + filename);
            startActivity(i);
            // Describes the new file to the media store so that gallery apps list it.
            ContentValues image = new ContentValues();


            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = formatter.parse("09/12/2018");
            String am = new SimpleDateFormat("MMMM dd, yyyy").format(strDate);

            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            // MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds and DATE_TAKEN in
            // milliseconds, hence the division by 1000 on two of the three.
            image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            image.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);

            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = finalFile.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket id is the hash of the lower-cased folder path, so every image saved to
            // this folder gets the same id; the display name is the lower-cased folder name.
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            // Read after writing, so it is the size of the encoded file.
            image.put(MediaStore.Images.Media.SIZE, finalFile.length());
            // No _data: the media store sets a row's file path itself and refuses one from the app.
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            // Closes the editor's activity; FinalImageActivity, started above, stays open.
            getActivity().finish();

            return finalFile.getPath();
        } catch (NullPointerException e) {

            // getActivity() returns null once the fragment is detached, and the resulting
            // NullPointerException lands here and the method returns "".
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Returns a number from min to max inclusive: nextInt(max - min + 1) gives 0 to max - min, and
     * adding min shifts the range. For 1000000 and 5000000 that is nextInt(4000001) plus 1000000.
     * If max is below min, the bound is 0 or less and nextInt throws IllegalArgumentException.
     */
    public final int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Sets the text on the view it is given and shows the text frame. This is the
     * TextDialog.Listener callback that inflateMenu registers.
     */
    @Override
    public void showTextBubble(View bubble, String text) {
        ((TextView) bubble).setText(text);
        textFrame.setVisibility(View.VISIBLE);

    }

    /**
     * Binds the editor views into fields, several of them static, and wires the text frame's
     * touches and the close button. onCreateView must call it before anything that reads these
     * fields.
     */
    public void bindViews(View rootView) {

        gpuImageView = (GPUImageView) rootView.findViewById(R.id.MainGPUImageView);
        toolbarArea = (LinearLayout) rootView.findViewById(R.id.toolbar_area);
        drawingViewContainer = (RelativeLayout) rootView.findViewById(R.id.drawing_view_container);
        stickerView = (StickerView) rootView.findViewById(R.id.sticker_view);
        textFrame = (FrameLayout) rootView.findViewById(R.id.FrameLayoutText);
        textCloseButton = (ImageView) rootView.findViewById(R.id.imgTextClose);
        textBubble = (TextView) rootView.findViewById(R.id.textbubble);
        downloadFragment = (FrameLayout) rootView.findViewById(R.id.DownloadFragment);
        mainContainer = (RelativeLayout)rootView.findViewById(R.id.MainContainerArea);
        textFrame.setOnTouchListener(new ImageTouchListener());
        textCloseButton.setOnClickListener(this);


    }


    /**
     * Binds the header's reset and action icons and routes both of them to onClick.
     */
    public void bindHeader(View rootView) {

        resetIcon = (ImageView) rootView.findViewById(R.id.imgReset);
        actionIcon = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        TextView txtName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        // ic_next is the icon shown on the main menu, where the action button saves; onClick
        // switches to ic_true while an inner panel is open.
        actionIcon.setImageResource(R.drawable.ic_next);
        resetIcon.setVisibility(View.VISIBLE);

        actionIcon.setOnClickListener(this);
        resetIcon.setOnClickListener(this);
    }


    public void onLayoutReady() {


    }


    /**
     * Handles every menu, header and text-control tap. Cases that open a panel slide the current
     * panel out and the next one in and set editMode. The action button walks back through
     * editMode, and the filter-group, sticker and text cases also load content.
     */
    @Override
    public void onClick(View view) {


        resetClickCycle();
        clickCount += 1;
        // Every handled tap first switches the action icon to ic_true. Branches that return to the
        // main menu set ic_next again afterwards.
        actionIcon.setImageResource(R.drawable.ic_true);

        switch (view.getId()) {
            case R.id.LL_TextOpacity:
                // The same blank-name guard around setMax as in the Brightness case below.
                currentAdjustment = "";
                adjustSeekBar.setMax(255);
                currentAdjustment = "Opacity";
                adjustSeekBar.setProgress(opacity);
                // Shown as a percentage using integer division: 255 gives 25500 / 255 = 100%, and
                // 128 gives 12800 / 255 = 50 once the .19 is dropped.
                progressValueText.setText("" + (opacity * 100 / 255) + "%");
                editMode = 7;
                // Mode 7 makes the action button return to the text menu rather than the main
                // menu.
                slideOutThenShow(textMainMenu, blurMenu);

                break;
            case R.id.LL_FontStyle:
                slideOutThenShow(textMainMenu, fontRecycler);
                editMode = 8;
                break;

            case R.id.LL_TextColor:
                // Opens the color dialog on top of the text menu; editMode is left unchanged.
                showColorPicker();
                break;

            case R.id.LL_Curve:
                // Mode 1 puts the filter main menu on screen, and the action button takes it back
                // to the main menu.
                slideOutThenShow(mainMenu,
                        filterMainMenu
                );
                editMode = 1;
                break;
            case R.id.LL_Brightness:
                slideOutThenShow(mainMenu, blurMenu);
                // currentAdjustment must be assigned before setProgress. setProgress calls
                // onProgressChanged, which picks the field to write by this name. Reversed, the
                // new slider value would overwrite the previous adjustment's field and filter.
                // setMax calls it as well when it clamps, so the name is blank while the range
                // changes.
                currentAdjustment = "";
                adjustSeekBar.setMax(100);
                currentAdjustment = "Brightness";
                adjustSeekBar.setProgress(brightness);
                progressValueText.setText("" + brightness);
                // Every filter slider uses mode 2, so the action button returns to the main menu
                // whichever adjustment was open.
                editMode = 2;
                break;
            case R.id.LL_Contrast:
                slideOutThenShow(mainMenu, blurMenu);
                currentAdjustment = "";
                adjustSeekBar.setMax(100);
                currentAdjustment = "Contrast";
                adjustSeekBar.setProgress(contrast);
                progressValueText.setText("" + contrast);
                editMode = 2;
                break;
            case R.id.LL_Saturation:
                slideOutThenShow(mainMenu, blurMenu);
                currentAdjustment = "";
                adjustSeekBar.setMax(100);
                currentAdjustment = "Saturation";
                adjustSeekBar.setProgress(saturation);
                progressValueText.setText("" + saturation);
                editMode = 2;
                break;
            case R.id.LL_Hue:
                slideOutThenShow(mainMenu, blurMenu);
                currentAdjustment = "";
                adjustSeekBar.setMax(100);
                currentAdjustment = "Hue";
                adjustSeekBar.setProgress(hue);
                progressValueText.setText("" + hue);
                editMode = 2;
                break;
            case R.id.LL_Vignette:
                slideOutThenShow(mainMenu, blurMenu);
                currentAdjustment = "";
                // Vignette uses a 0 to 75 range, so its default of 75 puts the slider at the far
                // right.
                adjustSeekBar.setMax(75);
                currentAdjustment = "Vignette";
                adjustSeekBar.setProgress(vignette);
                progressValueText.setText("" + vignette);
                editMode = 2;
                break;
            case R.id.LL_Text:


                slideOutThenShow(mainMenu, textMainMenu);
                editMode = 5;

                // The close button appears only if the bubble already has text.
                if (!textBubble.getText().toString().equals("")) {
                    textCloseButton.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.LL_AddText:

                // A hidden bubble is first shown again with placeholder text; only a visible
                // bubble opens the dialog, which is attached to textBubble so its result goes
                // there.
                if (!textVisible) {
                    textFrame.setVisibility(View.VISIBLE);
                    textBubble.setText("Hello World");
                    textVisible = true;
                } else {
                    textDialog.attachTo(textBubble);
                    textDialog.show();
                }


                break;
            // Resets only the adjustment whose panel is open. It goes through setProgress, so
            // onProgressChanged updates the field, the adjuster and the render; when
            // currentAdjustment is blank, nothing matches.
            case R.id.ic_clear:
                switch (currentAdjustment) {
                    case "Brightness":
                    case "Contrast":
                    case "Saturation": {
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("" + 50);
                        break;
                    }

                    case "Hue": {
                        adjustSeekBar.setProgress(100);
                        progressValueText.setText("" + 100);
                        break;
                    }
                    // The field is set first and the range set again to 255, so setProgress puts
                    // the bubble's alpha back to 255 / 255 = 1.
                    case "Opacity": {
                        opacity = 255;
                        adjustSeekBar.setMax(255);
                        adjustSeekBar.setProgress(opacity);

                        progressValueText.setText("" + (opacity * 100 / 255) + "%");
                        break;
                    }
                    case "Vignette": {
                        adjustSeekBar.setProgress(75);
                        progressValueText.setText("" + 75);
                        break;
                    }

                }

                break;

            case R.id.imgTextClose:

                // Hiding the frame takes the text off the preview and out of the saved capture,
                // while textBubble keeps its text.
                textFrame.setVisibility(View.GONE);
                textVisible = false;
                break;
            case R.id.LL_Sticker:
                // stickerMode is set before the categories load, because the adapter reads it as
                // it binds each row.
                stickerMode = "Sticker";
                loadStickerCategories();
                slideOutThenShow(mainMenu, stickerCategoryMenu);
                editMode = 3;
                break;
            case R.id.LL_ABC:
                stickerMode = "ABC";
                loadAbcCategories();
                slideOutThenShow(mainMenu, stickerCategoryMenu);
                editMode = 11;
                break;

            // Hides the editor area and shows the download screen; the action button has no branch
            // for mode 9.
            case R.id.LL_Supplier:
                editMode = 9;
                mainContainer.setVisibility(View.GONE);
                downloadFragment.setVisibility(View.VISIBLE);
                XProStickerSupplierFragment.loadStickers();
                break;

            // Thumbnails img_acv1 to img_acv12 open groups 1 to 12 in the sub-menu. Mode 12 makes
            // the action button return to the filter menu in mode 1.
            case R.id.img_acv1:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(1);

                break;
            case R.id.img_acv2:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(2);

                break;
            case R.id.img_acv3:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(3);

                break;
            case R.id.img_acv4:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(4);

                break;
            case R.id.img_acv5:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(5);

                break;
            case R.id.img_acv6:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(6);

                break;
            case R.id.img_acv7:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(7);

                break;
            case R.id.img_acv8:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(8);

                break;
            case R.id.img_acv9:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(9);

                break;
            case R.id.img_acv10:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(10);

                break;
            case R.id.img_acv11:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(11);

                break;
            case R.id.img_acv12:
                actionIcon.setImageResource(R.drawable.ic_true);
                slideOutThenShow(filterMenu, PhotoEditFragment.filterSubMenu);
                editMode = 12;
                loadFilterGroup(12);

                break;

            case R.id.imgButtonImage: {


                // These are separate ifs, not else-ifs, so a branch that changes editMode could
                // let a later one fire in the same tap. Each branch sets 0, whose check comes
                // first, or a mode checked above it (4→3, 6/7/8→5, 12→1), so one tap moves exactly
                // one level. Moving a check below the branch that targets it would skip a level.
                if (editMode == 0) {
                    // Only the main menu saves; SaveImageTask captures the overlay on the UI
                    // thread before its background work.
                    SaveImageTask saveImageTask = new SaveImageTask();

                    saveImageTask.execute();


                }

                if (editMode == 1) {

                    slideOutThenShow(filterMainMenu, mainMenu);


                    editMode = 0;
                    actionIcon.setImageResource(R.drawable.ic_next);
                }
                if (editMode == 2) {

                    slideOutThenShow(blurMenu, mainMenu);
                    editMode = 0;
                    actionIcon.setImageResource(R.drawable.ic_next);
                }
                if (editMode == 3) {
                    slideOutThenShow(stickerCategoryMenu, mainMenu);
                    editMode = 0;
                    actionIcon.setImageResource(R.drawable.ic_next);
                }


                // Goes back from a sticker strip to the category strip and stays in the sticker
                // section.
                if (editMode == 4) {
                    slideOutThenShow(stickerRecycler, stickerCategoryMenu);
                    editMode = 3;
                    actionIcon.setImageResource(R.drawable.ic_true);
                }
                if (editMode == 5) {
                    slideOutThenShow(textMainMenu, mainMenu);
                    editMode = 0;
                    textCloseButton.setVisibility(View.GONE);
                    actionIcon.setImageResource(R.drawable.ic_next);
                }
                if (editMode == 6) {
                    slideOutThenShow(topRecycler, textMainMenu);
                    editMode = 5;
                    actionIcon.setImageResource(R.drawable.ic_true);
                }
                if (editMode == 7) {
                    slideOutThenShow(blurMenu, textMainMenu);
                    editMode = 5;
                    actionIcon.setImageResource(R.drawable.ic_true);
                }
                if (editMode == 8) {
                    slideOutThenShow(fontRecycler, textMainMenu);
                    editMode = 5;
                    actionIcon.setImageResource(R.drawable.ic_true);
                }

                if (editMode == 11) {
                    slideOutThenShow(stickerCategoryMenu, mainMenu);
                    editMode = 0;
                    actionIcon.setImageResource(R.drawable.ic_next);
                }
                // Goes back from a group's curve list to the group thumbnails, where mode 1
                // applies again.
                if (editMode == 12) {
                    slideOutThenShow(filterSubMenu, filterMenu);
                    editMode = 1;
                    actionIcon.setImageResource(R.drawable.ic_true);
                }

                break;
            }
            // Asks for confirmation before discarding the edits; the dialog cannot be closed by
            // touching outside it.
            case R.id.imgReset:
                final ExitDialog pDialog = new ExitDialog(getActivity());
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setColorIndex(4);
                pDialog.setAnimated(true);
                pDialog.setTitle("Start Service");
                pDialog.setMessage("Sure you want to\nreset ?");
                pDialog.setMessageAndYesListener("Yes", new ExitDialog.OnYesClickListener() {
                    @Override
                    public void onYesClick(ExitDialog lDialog) {
                        lDialog.dismiss();

                        // Reloads AppConstants.finalImage into the GPU view.
                        gpuImageView.setImage(AppConstants.finalImage);
                        editState = 0;

                        // The slider fields go back to their defaults before resetEditor, because
                        // initFilters pushes the vignette field into its new adjuster.
                        brightness = 50;
                        contrast = 50;
                        saturation = 50;
                        hue = 100;
                        vignette = 75;
                        // Rebuilds every filter and sets the new group on the view, which also
                        // drops any tone curve chosen from a filter group.
                        resetEditor(PhotoEditFragment.this);
                        // The stickers and the text bubble go too, so the photo is as it came.
                        stickerView.removeAllStickers();
                        textFrame.setVisibility(View.GONE);
                        textVisible = false;



                    }
                });
                pDialog.setMessageAndNoListener("No", new ExitDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick(ExitDialog lDialog) {
                        lDialog.dismiss();

                    }
                });
                pDialog.show();
                break;
        }
    }

    /**
     * Handles every move of the shared slider, whether it comes from the user or from the setMax
     * and setProgress calls in onClick. Going by currentAdjustment, it stores the position in the
     * matching field, shows it, passes it to that filter's adjuster and asks for a new render.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (currentAdjustment) {
            case "Brightness": {

                brightness = progress;
                progressValueText.setText("" + brightness);
                // The adjusters stay null until initFilters runs. The null checks let any earlier
                // slider event update just the field and the label.
                if (brightnessListener != null)
                    brightnessListener.setValue(brightness);
                break;
            }
            case "Contrast": {
                contrast = progress;
                progressValueText.setText("" + progress);
                if (contrastListener != null)
                    contrastListener.setValue(contrast);
                break;
            }
            case "Saturation": {
                saturation = progress;
                progressValueText.setText("" + saturation);
                if (saturationListener != null)
                    saturationListener.setValue(saturation);
                break;
            }

            case "Hue": {
                hue = progress;
                progressValueText.setText("" + hue);
                if (hueListener != null)
                    hueListener.setValue(hue);
                break;
            }
            case "Vignette": {
                vignette = progress;
                progressValueText.setText("" + vignette);
                if (vignetteListener != null)
                    vignetteListener.setValue(vignette);
                break;
            }
            case "Opacity": {
                // text opacity only changes the bubble, the image is not re-rendered
                opacity = progress;
                progressValueText.setText("" + (opacity * 100 / 255) + "%");
                // Alpha is the progress divided by the maximum as a float; 128 / 255 gives about
                // 0.50.
                textBubble.setAlpha((float) adjustSeekBar.getProgress() / seekBar.getMax());
                return;
            }
            default:
                // A blank currentAdjustment ends up here, which is what keeps setMax's clamping
                // from changing any field.
                return;

        }
        // Reached only by the five filter cases, which break out of the switch.
        gpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Fills fontRecycler with one FontItem for each entry in the assets "fonts" folder, in the
     * order AssetManager.list returns them.
     */
    public void setupFonts() {
        List<FontItem> fontArrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        fontRecycler.setLayoutManager(layoutManager);
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        try {
            fontArrayList = new ArrayList<>();
            // list returns bare names, hence the "fonts/" prefix that turns each into an asset
            // path.
            String[] files = getActivity().getResources().getAssets().list("fonts");
            if (files != null) {
                for (String fi : files) {
                    FontItem f = new FontItem("fonts/" + fi);
                    fontArrayList.add(f);
                }
                FontAdapter fontAdapter = new FontAdapter(fontArrayList, getActivity());
                fontRecycler.setAdapter(fontAdapter);
            }
        } catch (IOException e) {
            // An IOException leaves the font strip without an adapter.
            e.printStackTrace();
        }

    }

    public void saveSourceBitmap() {
        // Must run before any filter group opens, since FilterAdapter reads sourceBitmap.
        sourceBitmap = AppConstants.finalImage;
    }

    /**
     * Inflates the toolbar menu into toolbarArea, binds its views into fields and routes every
     * menu control to this fragment. onCreateView calls it after bindViews, which supplies
     * toolbarArea.
     */
    public void inflateMenu() {
        try {
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with toolbarArea as parent so that its layout params apply, but not
            // attached; addView attaches it next.
            menuView =
                    inflater.inflate(R.layout.xpro_final_image_menu,
                            toolbarArea,
                            false);
            toolbarArea.addView(menuView);
            mainMenu = (LinearLayout) menuView.findViewById(R.id.LL_MainMenu);
            blurMenu = (LinearLayout) menuView.findViewById(R.id.fragment_Blur);
            brightnessMenu = (LinearLayout) menuView.findViewById(R.id.LL_Brightness);
            contrastMenu = (LinearLayout) menuView.findViewById(R.id.LL_Contrast);
            saturationMenu = (LinearLayout) menuView.findViewById(R.id.LL_Saturation);
            vignetteMenu = (LinearLayout) menuView.findViewById(R.id.LL_Vignette);
            hueMenu = (LinearLayout) menuView.findViewById(R.id.LL_Hue);
            textMenu = (LinearLayout) menuView.findViewById(R.id.LL_Text);
            curveMenu = (LinearLayout) menuView.findViewById(R.id.LL_Curve);
            stickerMenu = (LinearLayout) menuView.findViewById(R.id.LL_Sticker);
            supplierMenu = (LinearLayout) menuView.findViewById(R.id.LL_Supplier);
            abcMenu = (LinearLayout) menuView.findViewById(R.id.LL_ABC);

            filterMainMenu = (LinearLayout) menuView.findViewById(R.id.LL_FilterMainMenu);
            filterMenu = (LinearLayout) menuView.findViewById(R.id.LL_FilterMenu);
            filterSubMenu = (LinearLayout) menuView.findViewById(R.id.LL_FilterSubMenu);

            stickerCategoryMenu = (LinearLayout) menuView.findViewById(R.id.StickerCategory);

            stickerCategoryRecycler = (RecyclerView) menuView.findViewById(R.id.Sticker_Category_recycler_view);
            stickerRecycler = (RecyclerView) menuView.findViewById(R.id.Sticker_recycler_view);
            curveList = (HListView) menuView.findViewById(R.id.curve_List);

            clearIcon = (ImageView) menuView.findViewById(R.id.ic_clear);

            adjustSeekBar = (SeekBar) menuView.findViewById(R.id.seekbar);

            progressValueText = (TextView) menuView.findViewById(R.id.txtProgressValue);
            textMainMenu = (LinearLayout) menuView.findViewById(R.id.LL_TextMainLayout);
            addTextMenu = (LinearLayout) menuView.findViewById(R.id.LL_AddText);
            fontStyleMenu = (LinearLayout) menuView.findViewById(R.id.LL_FontStyle);
            textColorMenu = (LinearLayout) menuView.findViewById(R.id.LL_TextColor);
            textOpacityMenu = (LinearLayout) menuView.findViewById(R.id.LL_TextOpacity);
            fontRecycler = (RecyclerView) menuView.findViewById(R.id.Fonts_recycler_view);


            topRecycler = (RecyclerView) menuView.findViewById(R.id.top_recycler_view);


            // Created once here and reused; LL_AddText attaches it to the bubble before each show.
            textDialog = new TextDialog(getActivity());



            filterThumb1 = (ImageView) menuView.findViewById(R.id.img_acv1);
            filterThumb2 = (ImageView) menuView.findViewById(R.id.img_acv2);

            filterThumb3 = (ImageView) menuView.findViewById(R.id.img_acv3);
            filterThumb4 = (ImageView) menuView.findViewById(R.id.img_acv4);

            filterThumb5 = (ImageView) menuView.findViewById(R.id.img_acv5);
            filterThumb6 = (ImageView) menuView.findViewById(R.id.img_acv6);

            filterThumb7 = (ImageView) menuView.findViewById(R.id.img_acv7);
            filterThumb8 = (ImageView) menuView.findViewById(R.id.img_acv8);

            filterThumb9 = (ImageView) menuView.findViewById(R.id.img_acv9);
            filterThumb10 = (ImageView) menuView.findViewById(R.id.img_acv10);

            filterThumb11 = (ImageView) menuView.findViewById(R.id.img_acv11);
            filterThumb12= (ImageView) menuView.findViewById(R.id.img_acv12);

            // All twelve group thumbnails go to onClick, which matches them by id to groups 1 to
            // 12.
            filterThumb1.setOnClickListener(this);
            filterThumb2.setOnClickListener(this);

            filterThumb3.setOnClickListener(this);
            filterThumb4.setOnClickListener(this);

            filterThumb5.setOnClickListener(this);
            filterThumb6.setOnClickListener(this);

            filterThumb7.setOnClickListener(this);
            filterThumb8.setOnClickListener(this);

            filterThumb9.setOnClickListener(this);
            filterThumb10.setOnClickListener(this);

            filterThumb11.setOnClickListener(this);
            filterThumb12.setOnClickListener(this);


            onLayoutReady();
            setupFonts();
            curveMenu.setOnClickListener(this);
            brightnessMenu.setOnClickListener(this);
            contrastMenu.setOnClickListener(this);
            saturationMenu.setOnClickListener(this);
            vignetteMenu.setOnClickListener(this);
            hueMenu.setOnClickListener(this);
            textMenu.setOnClickListener(this);
            clearIcon.setOnClickListener(this);
            stickerMenu.setOnClickListener(this);
            addTextMenu.setOnClickListener(this);
            fontStyleMenu.setOnClickListener(this);
            textColorMenu.setOnClickListener(this);
            textOpacityMenu.setOnClickListener(this);

            supplierMenu.setOnClickListener(this);
            abcMenu.setOnClickListener(this);

            // This one seek bar reports to onProgressChanged for every adjustment.
            adjustSeekBar.setOnSeekBarChangeListener(this);

            // Registers this fragment as the dialog's listener; showTextBubble is its callback.
            textDialog.setListener(this);

        } catch (Exception e) {
            // Only logged. Fields after the failing line stay null, and their controls are left
            // unwired.
            e.printStackTrace();
        }

    }


    /**
     * Shows the dialog and captures the overlay before it starts; the background step captures the
     * GPU frame, merges the two and saves. It has no onPostExecute, so closing the dialog and
     * leaving the screen are done by saveBitmap.
     */
    public class SaveImageTask extends AsyncTask<Object, Integer, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // The views are drawn here, on the UI thread; only the GPU capture and the file
            // writing run in the background.
            captureOverlay();
        }

        @Override
        public String doInBackground(Object... params) {
            try {

                saveEditedImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * The twelve filter-group thumbnails bound in inflateMenu.
     */
    public static ImageView filterThumb1, filterThumb2, filterThumb3,filterThumb4, filterThumb5, filterThumb6,filterThumb7, filterThumb8, filterThumb9,filterThumb10, filterThumb11,filterThumb12;


    /**
     * Written by captureOverlay on the UI thread and read by saveEditedImage in the background, so
     * the capture must happen before the task runs.
     */
    public Bitmap overlayBitmap;

    /**
     * Draws the container (text bubble and stickers, without their editing handles) into
     * overlayBitmap. Runs on the UI thread.
     */
    public void captureOverlay() {
        // Hidden and locked before drawing so that the close button and the sticker handles stay
        // out of the capture. On success the activity finishes; only saveBitmap's failure path
        // unlocks the stickers again.
        textCloseButton.setVisibility(View.GONE);
        stickerView.setLocked(true);
        // The container's size, which the first pre-draw pass set to the preview's measured size.
        Bitmap returnedBitmap =
                Bitmap.createBitmap(drawingViewContainer.getWidth(), drawingViewContainer.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        // getDrawingCache rebuilds the cache when it is out of date, because caching was enabled
        // in onCreateView.
        canvas.drawBitmap(drawingViewContainer.getDrawingCache(), 0, 0, null);
        overlayBitmap = returnedBitmap;
    }

    /**
     * Merges overlayBitmap with the bitmap captured from gpuImageView and saves the result as
     * JPEG.
     */
    public void saveEditedImage() {
        // Set by captureOverlay in onPreExecute, before this background step runs.
        Bitmap returnedBitmap = overlayBitmap;

        try {
            // capture returns the filtered frame at its displayed size, and mergeBitmaps draws the
            // overlay over it, so the saved image has the size of the capture.
            returnedBitmap = mergeBitmaps(returnedBitmap, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
       // The file name joins Date.toString text and a random number from 1000000 to 5000000, so
       // two saves in the same second are unlikely to share a name.
       saveBitmap(returnedBitmap, "IMG_" + Calendar.getInstance().getTime() + "-" + randomInt(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);


        Log.i("TAG", "Image Created");
    }

    /**
     * Builds a fresh set of filters and adjusters and installs them as one group. onCreateView
     * calls it, and so does the reset dialog through resetEditor. Each call replaces the static
     * compositeFilter and toneCurveFilter, which the filter-group listeners read at tap time.
     */
    public final void initFilters() {

        toneCurveFilter = new GPUImageToneCurveFilter();


        // The constructor values leave the image unchanged: contrast 1, brightness 0, saturation
        // 1, hue 360 degrees (a full turn) and opacity 1. The adjusters take over once a slider
        // moves.
        contrastFilter = new GPUImageContrastFilter(1f);
        contrastListener = new FilterAdjuster.Adjustment(contrastFilter);

        brightnessFilter =
                new GPUImageBrightnessFilter(0f);
        brightnessListener = new FilterAdjuster.Adjustment(brightnessFilter);

        saturationFilter = new GPUImageSaturationFilter(1f);
        saturationListener = new FilterAdjuster.Adjustment(saturationFilter);

        // A black vignette centred at (0.5, 0.5) in texture coordinates, with start 0 and end 1.
        PointF centerFactor = new PointF();
        centerFactor.x = 0.5f;
        centerFactor.y = 0.5f;
        float[] vignetteColor = {0.0f, 0.0f, 0.0f};
        float vStartValue = 0;
        float vRangeValue = 1f;
        vignetteFilter = new GPUImageVignetteFilter(centerFactor, vignetteColor, vStartValue, vRangeValue);

        vignetteListener = new FilterAdjuster.Adjustment(vignetteFilter);
        // Only the vignette receives a value here, so its stored slider position (75 unless
        // changed) applies from the first render. The other filters keep their constructor values
        // until their slider moves.
        vignetteListener.setValue(vignette);

        opacityFilter = new GPUImageOpacityFilter(1f);
        opacityListener = new FilterAdjuster.Adjustment(opacityFilter);

        hueFilter = new GPUImageHueFilter(360f);
        hueListener = new FilterAdjuster.Adjustment(hueFilter);

        // The group applies its filters in the order added: tone curve first, then contrast,
        // brightness, saturation, hue, vignette, opacity. Reordering changes the rendered result.
        compositeFilter = new GPUImageFilterGroup();
        compositeFilter.addFilter(toneCurveFilter);
        compositeFilter.addFilter(contrastFilter);
        compositeFilter.addFilter(brightnessFilter);
        compositeFilter.addFilter(saturationFilter);
        compositeFilter.addFilter(hueFilter);
        compositeFilter.addFilter(vignetteFilter);
        compositeFilter.addFilter(opacityFilter);
        // Installing the group on the view is what makes the new chain render.
        gpuImageView.setFilter(compositeFilter);
    }

    /**
     * Creates a new dialog on every call and stores it where saveBitmap can dismiss it. Back and
     * outside touches cannot cancel it, so the user waits until the save finishes.
     */
    public void showLoading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    /**
     * Shows a color picker that sets the color of the text bubble.
     */
    public final void showColorPicker()
    {

        ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(getActivity());

        colorPicker.setTitle("Text Color");

        // The picker always opens on white, not on the bubble's current color.
        colorPicker.initialColor(Color.parseColor("#ffffff"));

        colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPicker.density(12);



        // Updates the text color while the user is picking
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                textBubble.setTextColor(c) ;
            }
        });

        colorPicker.setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {

                // OK sets the picked color on the bubble once more.
                textBubble.setTextColor(color) ;

                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer c : allColors) {
                        if (c != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(c).toUpperCase());
                        }
                    }
                }
            }
        });


        colorPicker.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        // Adds a field for typing a hex color, whose text uses holo_blue_bright.
        colorPicker.showColorEdit(true);


        colorPicker.setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright));


        // Builds the dialog from the settings above and shows it over the editor.
        colorPicker.build().show();
    }


}
