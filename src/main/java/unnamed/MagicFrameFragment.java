/*
 * Builds a photo-frame editing screen: it lists frame categories and themes found in folders on
 * external storage, draws the chosen theme's background and frame images, and stacks one masked,
 * filtered copy of the edited photo for each mask described in the theme's def.json. Choosing a
 * theme stores its category and name in prefs; then loadFrameLayers redraws background and frame,
 * and reloadMasks makes loadMasks parse def.json into maskConfigs and start MaskRenderTask. Each
 * MaskRenderTask renders maskConfigs[maskIndex] on the UI thread and starts the next task until
 * every mask is drawn. Views, the progress dialog and render state live in static fields, so the
 * adapters and the task reach them without a fragment reference, and each new instance overwrites
 * them in onCreateView. Image assets are base64 text files that readFileStripped cleans before
 * they are decoded.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.MaskableFrameLayout.MaskableFrameLayout;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the supplier, supplier-category, edit and next buttons, all wired
 * to this in initViews. Fields marked static are shared by every instance, by the nested adapters
 * and by the render task, so they always update the views of the most recently created fragment.
 */
public class MagicFrameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Read once, when the class loads. loadFrameLayers, readDefinitionJson and the render task
     * build theme paths from it. loadThemeList, loadFrameList and the adapters query the storage
     * directory again on each call.
     */
    public static String baseDir = Environment.getExternalStorageDirectory().toString();
    public static GPUImageView gpuImageView;
    public static RelativeLayout finalImageLayout;
    public static LinearLayout supplierLayout;
    public static LinearLayout supplierCategoryLayout;
    public static int clickCount = 1;
    public LinearLayoutManager layoutManager;
    public static RecyclerView themeRecycler, categoryRecycler;

    /**
     * showProgress replaces this with a new dialog on each call. dismissProgress acts on whichever
     * dialog the field references when its one-second delay ends.
     */
    public static ProgressDialog progressDialog;
    /**
     * Holds the selected category, the theme name and the content marker. It is set in
     * onCreateView before anything builds a theme path, because loadFrameLayers, readFileStripped,
     * readDefinitionJson and the render task all read it.
     */
    public static ThemeConfig prefs;
    /**
     * 0 while the category list is showing. CategoryAdapter sets it to 1 when a category is
     * opened; the next button then returns to the category list instead of leaving the screen.
     */
    public static int stickerMode = 0;
    /**
     * Set in onCreateView. showProgress and the animations use it as their context, and the render
     * task uses it to reach the UI thread and the layout inflater.
     */
    public static Activity activity;
    public static ImageView nextButtonImage;
    public static ImageView backgroundImage;
    public static ImageView frameImage;
    public static ImageView frameImageMain;
    /**
     * Receives one inflated layer per rendered mask. Layers are only ever added here, so callers
     * clear it with removeAllViews before starting a new render.
     */
    public static RelativeLayout magicEffectLayout;
    public static RelativeLayout editLayout;
    public ImageView editImage;
    public static ImageView editActionButton;
    public static LinearLayout stickerCategoryLayout;
    public static LinearLayout stickerCategoryDataLayout;
    public static RelativeLayout gpuLayout;
    public static Animation animation;
    /**
     * The mask entry that loadMasks is parsing at the moment; once loading ends it still points at
     * the last entry.
     */
    public static JSONObject currentMaskJson;
    /**
     * Parsed masks in def.json order. loadMasks replaces the whole list, and MaskRenderTask reads
     * the entry at maskIndex, so list order is both render order and stacking order.
     */
    public static ArrayList<MaskSettings> maskConfigs;
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaToneFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    /**
     * MaskRenderTask rebuilds this empty for each mask, then fills it in the fixed order of its
     * effect checks.
     */
    public static GPUImageFilterGroup gpuFilterGroup;

    public ImageView mainImage;
    /**
     * 0 shows the composed result; 1 shows the editable photo under the frame. The action_edit
     * button toggles it.
     */
    public int editMode = 0;
    /**
     * Set when a category tile is tapped. The id is the tile position as text, so position 2 gives
     * "2", and the name is the folder name. Both go to CategoryFrameFragment as CID and CName.
     */
    public static String selectedCategoryId, selectedCategoryName;

    /**
     * Both hold the display width, so every layer and decoded image is forced to a square, for
     * example 1080 x 1080 on a display 1080 pixels wide.
     */
    public static int screenWidth, screenHeight;
    /**
     * Index into maskConfigs of the mask being rendered. onPostExecute advances it and sets it
     * back to 0 after the last mask.
     */
    public static int maskIndex = 0;

    /**
     * These static accessors let the nested task, the adapters and posted runnables reach shared
     * state without an enclosing instance.
     */
    public static GPUImageView getGpuImageView() {
        return gpuImageView;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static Activity getCurrentActivity() {
        return activity;
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static Animation getAnimation() {
        return animation;
    }


    /**
     * Called after a theme change. loadFrameLayers has already redrawn background and frame, so
     * this only rebuilds maskConfigs from the new def.json and starts a fresh render chain.
     */
    public static void reloadMasks() {
        // The GPU view was hidden after the last render; it must be on screen again to render.
        getGpuImageView().setVisibility(View.VISIBLE);
        loadMasks();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_magic_fragment_main, container, false);

        // prefs and activity must be assigned before initViews. showProgress needs activity as its
        // context, and loadMasks builds the def.json path from prefs.
        prefs = new ThemeConfig(getActivity());


        activity = getActivity();
        new MelbeRaDatabase(getActivity());
        // initBackground runs first so backgroundImage exists when loadFrameLayers shows or hides
        // it. loadFrameLayers comes last because it needs finalImageLayout and the frame views
        // bound in initViews. An exception anywhere here is only logged, which can leave the
        // screen partly built.
        try {
            initBackground(view);
            initViews(view);
            loadThemeList();

            // Draws background and frame for the theme name currently stored in prefs.
            loadFrameLayers(prefs.getThemeName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Opens the progress dialog that loadFrameLayers and the finished mask render later dismiss.
     * It then binds the shared views, sizes the square working areas, and finally loads the masks;
     * their render starts after a one-second delay.
     */
    public final void initViews(View view) {

        showProgress();
        themeRecycler = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.Theme_recycler_view_Category);
        RelativeLayout FrameMainFragmentData = (RelativeLayout) view.findViewById(R.id.FrameMainFragmentData);
        RelativeLayout DownloadFragment = (RelativeLayout) view.findViewById(R.id.DownloadFragment);
        supplierLayout = (LinearLayout) view.findViewById(R.id.LL_Supplier);
        supplierCategoryLayout = (LinearLayout) view.findViewById(R.id.LL_SupplierCategory);
        stickerCategoryLayout = (LinearLayout) view.findViewById(R.id.StickerCategory);
        stickerCategoryDataLayout = (LinearLayout) view.findViewById(R.id.StickerCategoryData);
        try {
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = screenWidth;

            editImage = (ImageView) view.findViewById(R.id.imgEdit);
            nextButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
            editActionButton = (ImageView) view.findViewById(R.id.action_edit);
            mainImage = (ImageView) view.findViewById(R.id.imgMain);
            frameImage = (ImageView) view.findViewById(R.id.imgframe);
            frameImageMain = (ImageView) view.findViewById(R.id.imgframeMain);
            editImage.setOnClickListener(this);
            editActionButton.setOnClickListener(this);
            nextButtonImage.setOnClickListener(this);


            magicEffectLayout = (RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
            // Drawing caches are enabled on these layouts so their current content can be read
            // back later with getDrawingCache, as the next button does for finalImageLayout.
            magicEffectLayout.setDrawingCacheEnabled(true);
            magicEffectLayout.buildDrawingCache();

            gpuLayout = (RelativeLayout) view.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            // gpuLayout is forced to the square working size used by every decoded layer.
            gpuLayout.setLayoutParams(lParams);
            gpuLayout.setDrawingCacheEnabled(true);
            gpuLayout.buildDrawingCache();
            // Reset here; loadMasks below fills a new list.
            maskConfigs = new ArrayList<>();
            gpuImageView = (GPUImageView) view.findViewById(R.id.GPUImageViewCroppedImage);
            finalImageLayout = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
            finalImageLayout.setDrawingCacheEnabled(true);
            finalImageLayout.buildDrawingCache();

            editLayout = (RelativeLayout) view.findViewById(R.id.RL_EditView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            lp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            editLayout.setLayoutParams(lp);
            // The edit area stays hidden until the action_edit button switches to edit mode.
            editLayout.setVisibility(View.GONE);
            RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            NativeAdHelper nativeAdHelper = new NativeAdHelper();
            nativeAdHelper.loadNativeBanner50(getActivity(), adViewContainer);

            supplierLayout.setOnClickListener(this);
            supplierCategoryLayout.setOnClickListener(this);


            // Runs after all views are bound, because the render task it schedules writes into
            // magicEffectLayout and gpuImageView.
            loadMasks();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initBackground(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.imgBgMain);
    }

    /**
     * Builds one FrameItem per category folder under PhotoFrames, pairing the category name with
     * the first theme folder inside it, which serves as the thumbnail. For example, Love
     * containing [temp, Rose] gives ("Love", "Rose"). Items follow whatever order listFiles
     * returns. If PhotoFrames cannot be listed, listFiles returns null and no adapter is attached.
     */
    public void loadThemeList() {
        String path = Environment.getExternalStorageDirectory().toString();
        File themeDir = new File(path + AppConstants.separator + AppConstants.appFolder + "PhotoFrames");
        File[] themeList = themeDir.listFiles();
        ArrayList<FrameItem> frameItems = new ArrayList<>();
        if (themeList != null) {

            for (File dir : themeList) {
                // Top-level entries that are plain files, or the temp folder, produce no item.
                if (!dir.isDirectory()) {

                } else if (dir.getName().equals("temp")) {

                } else {
                    File themeDir2 = new File(path + AppConstants.separator + AppConstants.appFolder + "PhotoFrames/" + dir.getName());
                    File[] folderList = themeDir2.listFiles();
                    // An empty category, or one holding only "temp", has no frame to show
                    if (folderList.length == 0 || (folderList.length == 1 && folderList[0].getName().equals("temp"))) {
                        continue;
                    }
                    // folderList[1] exists here, because the case of length 1 holding only temp
                    // was skipped above.
                    File theme = folderList[0];
                    // A "temp" folder is skipped in favour of the next entry
                    if (theme.getName().equals("temp")) {
                        theme = folderList[1];
                        frameItems.add(new FrameItem(dir.getName(), theme.getName()));
                    } else {
                        frameItems.add(new FrameItem(dir.getName(), theme.getName()));
                    }

                }
            }
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            themeRecycler.setLayoutManager(layoutManager);

            // The adapter adds one extra tile after these items; that tile opens
            // ThemeListFragment.
            CategoryAdapter adapter = new CategoryAdapter(frameItems, activity);
            themeRecycler.setAdapter(adapter);

        }
    }

    @Override
    public void onClick(View v) {
        clickCount++;
        FragmentManager fragmentManager = getParentFragmentManager();
        switch (v.getId()) {
            // Each navigation case adds its fragment on top of MainContainer and puts it on the
            // back stack, so Back returns to this screen.
            case R.id.LL_Supplier:
                ThemeListFragment fragment1 = new ThemeListFragment();
                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                transaction1.add(R.id.MainContainer, fragment1);
                transaction1.addToBackStack(null);
                transaction1.commit();
                break;

            case R.id.LL_SupplierCategory:

                Bundle bundle = new Bundle();
                // The arguments carry the last category tapped in CategoryAdapter. Both are null
                // if no category has been tapped yet.
                bundle.putString("CID", selectedCategoryId);
                bundle.putString("CName", selectedCategoryName);
                Fragment fragment2 = new CategoryFrameFragment();
                FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                transaction2.add(R.id.MainContainer, fragment2);
                transaction2.addToBackStack(null);
                transaction2.commit();
                fragment2.setArguments(bundle);
                break;

            case R.id.action_edit:
                // Entering edit mode hides the composed layers and shows the original photo with
                // the frame over it.
                if (editMode == 0) {
                    editMode = 1;
                    nextButtonImage.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    magicEffectLayout.setVisibility(View.GONE);
                    backgroundImage.setVisibility(View.GONE);
                    mainImage.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.VISIBLE);
                    editActionButton.setImageResource(R.drawable.ic_true);
                    // A new ImageTouchListener is attached each time edit mode opens; leaving edit
                    // mode removes it again.
                    mainImage.setOnTouchListener(new ImageTouchListener());
                    mainImage.setImageBitmap(AppConstants.originalBitmap);
                } else {
                    nextButtonImage.setVisibility(View.VISIBLE);
                    editMode = 0;
                    frameImage.setVisibility(View.GONE);
                    editLayout.setDrawingCacheEnabled(true);
                    editLayout.buildDrawingCache();
                    // This snapshot of the edit area becomes the source for every later mask
                    // render. It must be taken before destroyDrawingCache releases the cache.
                    AppConstants.editedBitmap = Bitmap.createBitmap(editLayout.getDrawingCache());
                    magicEffectLayout.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    mainImage.setVisibility(View.GONE);
                    editImage.setImageResource(R.drawable.ic_edit);
                    mainImage.setOnTouchListener(null);
                    editLayout.destroyDrawingCache();
                    try {
                        // Clears the old mask layers; the fragment added below renders new ones
                        // from the snapshot.
                        magicEffectLayout.removeAllViews();
                    } catch (Exception e) {

                    }

                    // Reload the fragment so the edited bitmap is rendered again
                    new Handler().postDelayed(new Runnable() {
                        // The new instance is added rather than replaced, and not placed on the
                        // back stack. Its onCreateView reassigns every static view, so later
                        // renders and clicks target its views.
                        public void run() {
                            try {
                                FragmentManager fragmentManager = MagicFrameFragment.this.getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction;
                                MagicFrameFragment fragment = new MagicFrameFragment();
                                fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(R.id.MainContainer, fragment);
                                fragmentTransaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);

                }
                break;
            case R.id.imgButtonImage:
                // A nonzero stickerMode means a category's theme list is showing. The button then
                // acts as back: it restores the next icon and slides the category list in again.
                if (stickerMode != 0) {
                    nextButtonImage.setImageResource(R.drawable.ic_next);
                    stickerMode = 0;
                    hideThenShow(stickerCategoryDataLayout, stickerCategoryLayout);
                } else {
                    // Captures the composed layout from the drawing cache enabled in initViews and
                    // hands it to PhotoFilterActivity. It then finishes this activity with a slide
                    // transition.
                    AppConstants.finalImage = Bitmap.createBitmap(finalImageLayout.getDrawingCache());
                    startActivity(new Intent(getActivity(), PhotoFilterActivity.class));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
        }
    }

    /**
     * Looks for bg.txt and f1.txt in themesFolder/<category>/<theme>, each holding a base64 image.
     * The pattern .zip is stripped from the theme name, so Rose.zip becomes Rose. Each file found
     * is decoded, stretched to the square working size and shown; a missing file hides its views.
     * The two parts have separate try blocks, so a bad background does not stop the frame. The
     * method ends by scheduling dismissProgress.
     */
    public static void loadFrameLayers(String folderName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // finalImageLayout is forced to the square size before layers are drawn into it.
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            finalImageLayout.setLayoutParams(lParams);
            try {

                File file = new File(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + prefs.getCategory() + "/" + folderName.replaceAll(".zip", "") + "/bg.txt");
                if (file.exists()) {
                    lParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    String bgString = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + prefs.getCategory() + "/" + folderName.replaceAll(".zip", "") + "/bg.txt");
                    byte[] decodedString = Base64.decode(bgString, Base64.DEFAULT);
                    Bitmap bgBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                    bgBitmap = scaleBitmap(bgBitmap, screenWidth, screenHeight);
                    backgroundImage.setVisibility(View.VISIBLE);
                    backgroundImage.setLayoutParams(lParams);
                    backgroundImage.setImageBitmap(bgBitmap);
                } else {
                    backgroundImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File file = new File(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + prefs.getCategory() + "/" + folderName.replaceAll(".zip", "") + "/f1.txt");
                if (file.exists()) {
                    lParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    String bgString = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + prefs.getCategory() + "/" + folderName.replaceAll(".zip", "") + "/f1.txt");
                    byte[] decodedString = Base64.decode(bgString, Base64.DEFAULT);
                    Bitmap bgBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                    bgBitmap = scaleBitmap(bgBitmap, screenWidth, screenHeight);
                    // The frame goes into two views. frameImageMain stays over the result, while
                    // frameImage is the copy that edit mode shows above the movable photo and
                    // hides again on leaving.
                    frameImage.setVisibility(View.VISIBLE);
                    frameImageMain.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(lParams);

                    frameImage.setImageBitmap(bgBitmap);
                    lParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    frameImageMain.setLayoutParams(lParams);
                    frameImageMain.setImageBitmap(bgBitmap);
                } else {
                    frameImageMain.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dismissProgress();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Lists the theme folders of one category, as built by loadFrameList, and appends a tile that
     * opens CategoryFrameFragment for the selected category.
     */
    public static class ThemeFrameAdapter extends RecyclerView.Adapter<ThemeFrameAdapter.ThemeViewHolder> {
        public ArrayList<FrameItem> themeModelArrayList;

        public ThemeFrameAdapter(ArrayList<FrameItem> frameItems, Context context) {
            themeModelArrayList = frameItems;
        }

        @Override
        public ThemeFrameAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row1, parent, false);
            return new ThemeFrameAdapter.ThemeViewHolder(view);
        }

        // One extra item for the "more" button
        @Override
        public int getItemCount() {
            // With 3 themes the count is 4, and position 3 is the extra tile.
            return themeModelArrayList.size() + 1;
        }


        @Override
        public void onBindViewHolder(ThemeFrameAdapter.ThemeViewHolder holder, final int position) {
            try {

                // Positions below the list size are themes; the position equal to the size is the
                // extra tile.
                if (themeModelArrayList.size() != position) {

                    String folderName = themeModelArrayList.get(position).getCategory();
                    String thumbName = themeModelArrayList.get(position).getFileName().trim();
                    // Theme rows hide the download and selected icons because a recycled holder
                    // may last have been bound as the extra tile, which shows the download icon.
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    // Thumbnails are read from PhotoFrames/<category>/<theme>/<theme>.webp, with
                    // the theme name trimmed first.
                    File thumb = new File(path + AppConstants.separator + AppConstants.appFolder + "PhotoFrames/" + folderName + "/" + thumbName + "/" + thumbName + ".webp");
                    Uri uri = Uri.fromFile(thumb);
                    holder.previewImage.setImageURI(uri);
                    holder.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The position is stored as a text tag and parsed back in the listener, so
                    // each click uses the index of the row it was bound to.
                    holder.previewImage.setTag("" + position);
                    holder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int id = Integer.parseInt(v.getTag().toString());
                                // Spaces are removed from the category before it is stored;
                                // "Summer Love" becomes "SummerLove". loadFrameLayers and
                                // readDefinitionJson put this form into theme paths.
                                prefs.setCategory(themeModelArrayList.get(id).getCategory().replace(" ", ""));
                                prefs.setThemeName(themeModelArrayList.get(id).getFileName());
                                showProgress();
                                try {
                                    // Old layers must be removed, because a render only adds
                                    // views.
                                    magicEffectLayout.removeAllViews();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The work runs 500 ms after the dialog is shown. loadFrameLayers
                                // redraws background and frame, then reloadMasks parses the new
                                // def.json and restarts the render chain.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            loadFrameLayers(prefs.getThemeName());
                                            reloadMasks();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {

                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.previewImage.setImageResource(R.drawable.plus_2_math_filled);
                    // 30 pixels of padding shrink the plus icon inside its tile.
                    holder.previewImage.setPadding(30, 30, 30, 30);
                    holder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("CID", selectedCategoryId);
                                bundle.putString("CName", selectedCategoryName);
                                // The static adapter has no fragment to ask, so it goes through
                                // MagicEffectFrameActivity.instance.
                                FragmentManager fragmentManager = MagicEffectFrameActivity.instance.getSupportFragmentManager();
                                Fragment baseFragment = new CategoryFrameFragment();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(R.id.MainContainer, baseFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                baseFragment.setArguments(bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds the row views of xpro_sticker_card_row1 for ThemeFrameAdapter.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage, downloadIcon, selectedIcon;
            public CardView cardView;

            public ThemeViewHolder(View view) {
                super(view);
                previewImage = (ImageView) view.findViewById(R.id.imgStickerIcon);
                downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
                selectedIcon = (ImageView) view.findViewById(R.id.imgStickerIcon1);
                FrameLayout llProgress = (FrameLayout) view.findViewById(R.id.LL_Progress);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
                cardView = (CardView) view.findViewById(R.id.card_viewMain);
            }
        }


    }


    /**
     * Shows one tile per category from loadThemeList, labelled with the folder name, plus a last
     * tile that opens ThemeListFragment. Tapping a category swaps this list for that category's
     * theme list.
     */
    public static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public ArrayList<FrameItem> themeModelArrayList;

        public CategoryAdapter(ArrayList<FrameItem> frameItems, Context context) {
            themeModelArrayList = frameItems;
        }

        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_category_list, parent, false);
            return new CategoryAdapter.CategoryViewHolder(view);
        }

        // One extra item for the "more" button
        @Override
        public int getItemCount() {
            return themeModelArrayList.size() + 1;
        }


        @Override
        public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, final int position) {
            try {
                // As in ThemeFrameAdapter, the position equal to the list size is the extra tile;
                // with 4 categories that is position 4.
                if (themeModelArrayList.size() != position) {
                    String folderName = themeModelArrayList.get(position).getCategory();
                    String thumbName = themeModelArrayList.get(position).getFileName().trim();
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText("" + folderName);
                    holder.downloadIcon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File thumb = new File(path + AppConstants.separator + AppConstants.appFolder + "PhotoFrames/" + folderName + "/" + thumbName + "/" + thumbName + ".webp");
                    Uri uri = Uri.fromFile(thumb);
                    holder.previewImage.setImageURI(uri);
                    holder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Sets stickerMode so the next button returns here instead of
                                // leaving the screen, and swaps its icon to the check mark.
                                stickerMode = 1;
                                nextButtonImage.setImageResource(R.drawable.ic_true);
                                // For example, the third tile gives the id "2".
                                selectedCategoryId = "" + position;
                                selectedCategoryName = themeModelArrayList.get(position).getCategory();
                                // The theme list is filled before the animation starts, so
                                // categoryRecycler already has its content when its layout slides
                                // in.
                                loadFrameList(themeModelArrayList.get(position).getCategory().trim());
                                hideThenShow(stickerCategoryLayout, stickerCategoryDataLayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {
                    // The label is set and then hidden, so the extra tile shows only the plus
                    // icon.
                    holder.nameText.setText("More");
                    holder.nameText.setVisibility(View.GONE);
                    holder.previewImage.setImageResource(R.drawable.plus_2_math_filled);
                    holder.previewImage.setPadding(30, 30, 30, 30);
                    holder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ThemeListFragment fragment = new ThemeListFragment();
                                FragmentTransaction fragmentTransaction = MagicEffectFrameActivity.instance.getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.add(R.id.MainContainer, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Binds the row views of frame_category_list for CategoryAdapter.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage, downloadIcon;
            public TextView nameText;

            public CategoryViewHolder(View view) {
                super(view);
                previewImage = (ImageView) view.findViewById(R.id.imgCategoryPreview);
                downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
                nameText = (TextView) view.findViewById(R.id.txtCategoryName);
                LinearLayout ll_progress = (LinearLayout) view.findViewById(R.id.LL_Progress);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
            }
        }
    }

    // Renders one mask per run and chains itself until all masks are drawn
    public static class MaskRenderTask extends AsyncTask<Void, Void, Void> {
        /**
         * The entry being rendered, read from maskConfigs at maskIndex inside the UI-thread
         * runnable.
         */
        public MaskSettings maskConfig;
        /**
         * Category and theme folder under themesFolder, for example Love/Rose; every effect and
         * mask file for this render is read from it.
         */
        public String themeDir;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Off the UI thread this only computes themeDir. All bitmap, filter and view work is
         * posted to the UI thread because it touches views. The runnable is queued before
         * doInBackground returns, so it sits ahead of onPostExecute, which then decides whether to
         * start the next mask.
         */
        @Override
        public Void doInBackground(Void... voids) {
            // Computed when the task runs, from prefs, so it reflects the theme selected at that
            // moment.
            themeDir = prefs.getCategory() + "/" + prefs.getThemeName().trim().replaceAll(".zip", "");
            getCurrentActivity().runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    // Every mask starts from AppConstants.editedBitmap, which leaving edit mode
                    // sets, so one mask's effects do not carry into the next.
                    getGpuImageView().setImage(Bitmap.createBitmap(AppConstants.editedBitmap));
                    // A fresh group per mask keeps one mask's filters out of the next.
                    gpuFilterGroup = new GPUImageFilterGroup();
                    // A missing or invalid def.json leaves no mask to draw
                    if (maskConfigs.isEmpty()) {
                        return;
                    }
                    maskConfig = maskConfigs.get(maskIndex);
                    // Records whether any effect is ON. It decides between the GPU capture and the
                    // plain photo, and whether the layer gets a touch listener.
                    boolean hasFilters = false;
                    try {
                        // Every effect block below has the same form. The outer try skips the
                        // block when reading the status throws. The inner try drops only this
                        // filter when parsing or building it throws. Once the status equals "ON"
                        // exactly (case-sensitive), hasFilters becomes true even if the filter was
                        // not built.
                        if (maskConfig.getBlurStatus().equals("ON")) {
                            try {
                                // The value is parsed as an integer, so text such as "2.5" throws
                                // and no blur is added.
                                float value = Integer.parseInt(maskConfig.getBlurValue());
                                blurFilter = new GPUImageGaussianBlurFilter(value);
                                gpuFilterGroup.addFilter(blurFilter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getGrayscaleStatus().equals("ON")) {
                            try {
                                // Saturation 0.0 removes all colour.
                                GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0F);
                                gpuFilterGroup.addFilter(grayscaleFilter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendSaturationStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                // Every blend block follows this pattern. It reads
                                // <DefaultFile>.txt from the theme folder, decodes the base64 as
                                // ARGB_8888 and stretches it to the square size. It then scales
                                // its alpha by the opacity setting and adds a two-input blend
                                // filter whose second input is that bitmap.
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendSaturationDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageScreenBlendFilter();
                                // Opacity is an integer whose low byte becomes the overlay's alpha
                                // factor; "128" gives roughly half the overlay's own alpha, as
                                // traced in setBitmapAlpha.
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendSaturationOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getPixelationStatus().equals("ON")) {
                            try {
                                pixelationFilter = new GPUImagePixelationFilter();
                                // Pixelation accepts a decimal value, unlike blur and posterize,
                                // which are parsed as integers.
                                pixelationFilter.setPixel(Float.parseFloat(maskConfig.getPixelationValue()));
                                gpuFilterGroup.addFilter(pixelationFilter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getSepiaStatus().equals("ON")) {
                            try {
                                // Sepia is applied at full intensity, 1.0.
                                sepiaFilter = new GPUImageSepiaToneFilter(1.0F);
                                gpuFilterGroup.addFilter(sepiaFilter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getSketchStatus().equals("ON")) {
                            try {
                                sketchFilter = new GPUImageSketchFilter();
                                gpuFilterGroup.addFilter(sketchFilter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getPosterizeStatus().equals("ON")) {
                            try {
                                // Posterize takes its integer level count from the Value field.
                                posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(maskConfig.getPosterizeValue()));
                                gpuFilterGroup.addFilter(posterizeFilter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendDarkenStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendDarkenDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageDifferenceBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendDarkenOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendAlphaStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendAlphaDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageColorBurnBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendAlphaOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendDivideStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendDivideDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageColorDodgeBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendDivideOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendColorStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendColorDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageDarkenBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendColorOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendDifferenceStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendDifferenceDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageDissolveBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendDifferenceOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendDodgeStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendDodgeDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageExclusionBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendDodgeOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendExclusionStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendExclusionDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageHardLightBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendExclusionOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendHueStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendHueDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                // Rotate by 180 degrees, then mirror horizontally
                                Matrix matrix = new Matrix();
                                matrix.setRotate(180);
                                bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                                matrix = new Matrix();
                                matrix.preScale(-1.0f, 1.0f);
                                bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
                                // Only this overlay is turned and mirrored. A 180 degree rotation
                                // followed by a horizontal mirror nets out to a vertical flip, and
                                // scaling happens afterwards, so the square result is upside down
                                // relative to the file.
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageLightenBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendHueOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendAddStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendAddDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageAddBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendAddOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendDisolveStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendDisolveDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageDivideBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendDisolveOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }


                    try {
                        if (maskConfig.getBlendLuminosityStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendLuminosityDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageMultiplyBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendLuminosityOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendMultiplyStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendMultiplyDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageOverlayBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendMultiplyOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendColorBurnStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendColorBurnDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendColorBurnOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendHardLightStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendHardLightDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageHueBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendHardLightOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }


                    try {
                        if (maskConfig.getBlendOverlayStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendOverlayDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageSaturationBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendOverlayOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendLinearBurnStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendLinearBurnDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageLuminosityBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendLinearBurnOpacity())));
                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (maskConfig.getBlendLightenStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendLightenDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageLinearBurnBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendLightenOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendScreenStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendScreenDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageSoftLightBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendScreenOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (maskConfig.getBlendSoftLightStatus().equals("ON")) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                String string = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.getBlendSoftLightDefaultFile() + ".txt");
                                byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
                                Bitmap bitmap1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                                bitmap1 = scaleBitmap(bitmap1, screenWidth, screenHeight);
                                GPUImageTwoInputFilter filter = new GPUImageSubtractBlendFilter();
                                filter.setBitmap(setBitmapAlpha(bitmap1, Integer.parseInt(maskConfig.getBlendSoftLightOpacity())));

                                gpuFilterGroup.addFilter(filter);
                            } catch (Exception e) {
                            }
                            hasFilters = true;
                        }
                    } catch (Exception e) {
                    }

                    // hasFilters chooses the source. It is either the GPU view with the filter
                    // group applied, read back with capture(), or the edited photo unchanged.
                    try {
                        Bitmap bitmap = null;
                        if (hasFilters) {
                            getGpuImageView().setFilter(gpuFilterGroup);
                            bitmap = Bitmap.createBitmap(getGpuImageView().capture());
                        } else {
                            bitmap = AppConstants.editedBitmap;
                        }
                        // Each mask becomes a new inflated layer added to magicEffectLayout. Later
                        // children draw above earlier ones, so later masks sit on top.
                        View view = getCurrentActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);

                        ImageView croppedImage = (ImageView) view.findViewById(R.id.imgCroppdImage);
                        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                        croppedImage.setLayoutParams(lParams);
                        croppedImage.setAdjustViewBounds(true);
                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout);
                        lParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                        maskableFrameLayout.setLayoutParams(lParams);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();
                        croppedImage.setImageBitmap(bitmap);
                        // Only a single unfiltered mask can be moved by touch
                        if (maskConfigs.size() > 1 || hasFilters) {
                            croppedImage.setOnTouchListener(null);
                        } else {
                            croppedImage.setOnTouchListener(new ImageTouchListener());
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask image is read the same way as the effect files, from maskName
                        // plus ".txt", and is scaled to the square working area.
                        String maskString = readFileStripped(getBaseDir() + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + themeDir + "/" + maskConfig.maskName + ".txt");
                        byte[] decodedString2 = Base64.decode(maskString, Base64.DEFAULT);
                        AppConstants.maskBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length, options);
                        AppConstants.maskBitmap = scaleBitmap(AppConstants.maskBitmap, screenWidth, screenHeight);
                        // setMask hands the drawable to the MaskableFrameLayout. The drawable
                        // holds its own reference to the bitmap, so clearing
                        // AppConstants.maskBitmap next only drops the shared field's reference.
                        maskableFrameLayout.setMask(new BitmapDrawable(getCurrentActivity().getResources(), AppConstants.maskBitmap));
                        AppConstants.maskBitmap = null;
                        magicEffectLayout.addView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        /**
         * Chains one task per mask. With 3 masks, index 0 renders first; then 3 > 1 moves to 1, 3
         * > 2 moves to 2, and 3 > 3 fails, so the index resets to 0. With no masks, 0 > 1 fails at
         * once and the chain ends after a single task.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (maskConfigs.size() > maskIndex + 1) {
                maskIndex++;
                new MaskRenderTask().execute();
            } else {
                maskIndex = 0;
                // At the end, the effect layer is set to the square working size. The GPU view is
                // hidden, and reloadMasks shows it again before the next render. Then the dialog
                // is dismissed.
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                magicEffectLayout.setLayoutParams(lParams);
                getGpuImageView().setVisibility(View.GONE);
                dismissProgress();
            }
        }
    }

    /**
     * Returning false leaves every touch unconsumed, so it passes on to other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }

    // Uses the low byte of color as alpha for the whole bitmap
    public static Bitmap setBitmapAlpha(Bitmap sourceBitmap, int color) {
        // Canvas needs a mutable bitmap, so an immutable source is replaced by a mutable ARGB_8888
        // copy. A mutable source is changed in place and returned.
        if (!sourceBitmap.isMutable()) {
            sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(sourceBitmap);
        // Only the low byte counts. 128 gives 0x80000000, and DST_IN keeps each pixel with its
        // alpha multiplied by 128/255, about half. 300 keeps only 44; -1 gives 255, which leaves
        // alpha unchanged; 0 makes the bitmap fully transparent.
        int shiftAlpha = (color & 0xFF);
        canvas.drawColor((shiftAlpha << 24), PorterDuff.Mode.DST_IN);
        return sourceBitmap;
    }

    /**
     * Stretches the source onto a new destWidth x destHeight ARGB_8888 bitmap using separate x and
     * y ratios, so the aspect ratio is not kept; 500 x 250 into 1080 x 1080 uses 2.16 and 4.32.
     * The source is only read, and bitmap filtering smooths the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int destWidth, int destHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);

        // The float cast keeps the ratio fractional; integer division would give 2 for 1080 / 500
        // instead of 2.16.
        float ratioX = destWidth / (float) bitmap.getWidth();
        float ratioY = destHeight / (float) bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, p);
        return scaledBitmap;
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper, then dismisses whatever
     * dialog progressDialog references at that moment. An exception at that point, such as no
     * dialog yet, is ignored.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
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

    // Reads a text file and removes the theme's header text from it
    public static String readFileStripped(String fileName) {
        // Reads the whole file in one read sized by available() and decodes it as UTF-8. It then
        // removes every match of the trimmed content marker from prefs; replaceAll treats that
        // marker as a regular expression. If reading fails, response stays null and replaceAll
        // throws, and that exception reaches the caller's catch.
        String response = null;
        try {
            FileInputStream stream = new FileInputStream(fileName);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            response = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String header = prefs.getContentMarker().toString().trim();
        StringBuilder str = new StringBuilder();
        str.append("\n");
        str.append(header + "\r\n");

        // The stripped text is what callers pass to Base64.decode.
        response = response.replaceAll(header.toString(), "");
        return response;
    }

    /**
     * Starts the first MaskRenderTask one second later, on the calling thread's looper. That task
     * renders the mask at the current maskIndex, which a completed chain leaves at 0.
     */
    public static void startRenderTask(String name) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        new MaskRenderTask().execute();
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
     * Reads def.json from themesFolder/<category>/<theme> and returns its text, or null when the
     * file cannot be read. loadMasks then fails to parse and keeps an empty mask list.
     */
    public static String readDefinitionJson() {
        String jsonString = null;
        try {
            File defFile = new File(baseDir + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + prefs.getCategory() + "/" + prefs.getThemeName().replaceAll(".zip", "") + "/" + "def.json");
            FileInputStream stream = new FileInputStream(defFile);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            jsonString = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    /**
     * Creates and shows a new modal dialog on each call; neither Back nor a tap outside can cancel
     * it. It uses activity as its context, so onCreateView must set activity first.
     */
    public static void showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Plays holder_bottom_fast on the view. When it ends, the listener is removed from the
     * animation held in the shared field, so it fires once, and the view's animation is cleared.
     */
    public static void slideInView(View view) {
        animation = AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                getAnimation().setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Animates view1 out with holder_bottom_back_fast. Only when that animation ends is view1 set
     * GONE, and view2 then slides in and becomes VISIBLE. The animation lives in the shared static
     * field, which slideInView reassigns when it is called from here.
     */
    public static void hideThenShow(final View view1, final View view2) {
        animation = AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_back_fast);
        view1.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                getAnimation().setAnimationListener(null);
                view1.clearAnimation();
                view1.setVisibility(View.GONE);
                showView(view2);
                view2.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void showView(View view) {
        slideInView(view);
    }


    /**
     * Lists each subfolder of PhotoFrames/<category> except temp as a theme, shows them through
     * ThemeFrameAdapter in categoryRecycler, and logs each name. A category that cannot be listed
     * leaves categoryRecycler unchanged.
     */
    public static void loadFrameList(String category) {
        String path = Environment.getExternalStorageDirectory().toString();
        File themeDir = new File(path + AppConstants.separator + AppConstants.appFolder + "PhotoFrames/" + category);
        File[] themeList = themeDir.listFiles();
        ArrayList<FrameItem> frameItems = new ArrayList<>();
        if (themeList != null) {

            for (File dir : themeList) {
                // Only directories count as themes; plain files in the category folder are
                // ignored.
                if (dir.isDirectory()) {
                    if (!dir.getName().equals("temp")) {
                        frameItems.add(new FrameItem(category, dir.getName()));
                        Log.e("DirName :", "" + dir.getName());
                    }
                }
            }
            // A new layout manager and adapter replace the previous ones each time a category is
            // opened.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            categoryRecycler.setLayoutManager(layoutManager);
            categoryRecycler.setItemAnimator(new DefaultItemAnimator());

            ThemeFrameAdapter adapter = new ThemeFrameAdapter(frameItems, activity);
            categoryRecycler.setAdapter(adapter);

        }
    }

    /**
     * Parses def.json into a fresh maskConfigs list, one MaskSettings per entry of the Masks
     * array. It then schedules the render chain, also when parsing failed.
     */
    public static void loadMasks() {
        try {
            JSONArray masks = null;
            maskConfigs = new ArrayList<>();
            if (maskConfigs.size() > 0) {
                maskConfigs.clear();
            }
            String response = readDefinitionJson();

            // A null or malformed response throws here. The catch leaves maskConfigs empty, so the
            // render task only finishes and dismisses the dialog.
            JSONObject results = new JSONObject(response);

            masks = results.getJSONArray("Masks");
            for (int l = 0; l < masks.length(); l++) {
                currentMaskJson = masks.getJSONObject(l);
                MaskSettings maskConfig = new MaskSettings();
                // Each setting group has its own try, so a missing object or key leaves only that
                // setting unset and the rest of the mask still loads. A key that fails after
                // Status leaves Status set. For example, Blur with Status ON but no Value keeps
                // ON; the render then fails to parse the value and adds no blur.
                try {
                    maskConfig.setBlurStatus(currentMaskJson.getJSONObject("Blur").getString("Status"));
                    maskConfig.setBlurValue(currentMaskJson.getJSONObject("Blur").getString("Value"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setPixelationStatus(currentMaskJson.getJSONObject("Pixelation").getString("Status"));
                    maskConfig.setPixelationValue(currentMaskJson.getJSONObject("Pixelation").getString("Value"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setSepiaStatus(currentMaskJson.getJSONObject("Sepia").getString("Status"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setGrayscaleStatus(currentMaskJson.getJSONObject("Grayscale").getString("Status"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setMonochromeStatus(currentMaskJson.getJSONObject("Monochrome").getString("Status"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setSketchStatus(currentMaskJson.getJSONObject("Sketch").getString("Status"));
                } catch (Exception e) {
                }
                try {
                    // MaskName names the <MaskName>.txt file that the render task reads from the
                    // theme folder as this layer's mask.
                    maskConfig.setMaskName(currentMaskJson.getString("MaskName"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setPosterizeStatus(currentMaskJson.getJSONObject("Posterize").getString("Status"));
                    maskConfig.setPosterizeValue(currentMaskJson.getJSONObject("Posterize").getString("Value"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setCurveStatus(currentMaskJson.getJSONObject("Curve").getString("Status"));
                    maskConfig.setCurveDefaultFile(currentMaskJson.getJSONObject("Curve").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendDifferenceStatus(currentMaskJson.getJSONObject("BlendDifference").getString("Status"));
                    maskConfig.setBlendDifferenceOpacity(currentMaskJson.getJSONObject("BlendDifference").getString("Opacity"));
                    maskConfig.setBlendDifferenceDefaultFile(currentMaskJson.getJSONObject("BlendDifference").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendColorBurnStatus(currentMaskJson.getJSONObject("BlendColorBurn").getString("Status"));
                    maskConfig.setBlendColorBurnOpacity(currentMaskJson.getJSONObject("BlendColorBurn").getString("Opacity"));
                    maskConfig.setBlendColorBurnDefaultFile(currentMaskJson.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendDodgeStatus(currentMaskJson.getJSONObject("BlendDodge").getString("Status"));
                    maskConfig.setBlendDodgeOpacity(currentMaskJson.getJSONObject("BlendDodge").getString("Opacity"));
                    maskConfig.setBlendDodgeDefaultFile(currentMaskJson.getJSONObject("BlendDodge").getString("DefaultFile"));
                } catch (Exception e) {
                }
                try {
                    maskConfig.setBlendDarkenStatus(currentMaskJson.getJSONObject("BlendDarken").getString("Status"));
                    maskConfig.setBlendDarkenOpacity(currentMaskJson.getJSONObject("BlendDarken").getString("Opacity"));
                    maskConfig.setBlendDarkenDefaultFile(currentMaskJson.getJSONObject("BlendDarken").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendDisolveStatus(currentMaskJson.getJSONObject("BlendDisolve").getString("Status"));
                    maskConfig.setBlendDisolveOpacity(currentMaskJson.getJSONObject("BlendDisolve").getString("Opacity"));
                    maskConfig.setBlendDisolveDefaultFile(currentMaskJson.getJSONObject("BlendDisolve").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendExclusionStatus(currentMaskJson.getJSONObject("BlendExclusion").getString("Status"));
                    maskConfig.setBlendExclusionOpacity(currentMaskJson.getJSONObject("BlendExclusion").getString("Opacity"));
                    maskConfig.setBlendExclusionDefaultFile(currentMaskJson.getJSONObject("BlendExclusion").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendHardLightStatus(currentMaskJson.getJSONObject("BlendHardLight").getString("Status"));
                    maskConfig.setBlendHardLightOpacity(currentMaskJson.getJSONObject("BlendHardLight").getString("Opacity"));
                    maskConfig.setBlendHardLightDefaultFile(currentMaskJson.getJSONObject("BlendHardLight").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendLightenStatus(currentMaskJson.getJSONObject("BlendLighten").getString("Status"));
                    maskConfig.setBlendLightenOpacity(currentMaskJson.getJSONObject("BlendLighten").getString("Opacity"));
                    maskConfig.setBlendLightenDefaultFile(currentMaskJson.getJSONObject("BlendLighten").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendAddStatus(currentMaskJson.getJSONObject("BlendAdd").getString("Status"));
                    maskConfig.setBlendAddOpacity(currentMaskJson.getJSONObject("BlendAdd").getString("Opacity"));
                    maskConfig.setBlendAddDefaultFile(currentMaskJson.getJSONObject("BlendAdd").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendDivideStatus(currentMaskJson.getJSONObject("BlendDivide").getString("Status"));
                    maskConfig.setBlendDivideOpacity(currentMaskJson.getJSONObject("BlendDivide").getString("Opacity"));
                    maskConfig.setBlendDivideDefaultFile(currentMaskJson.getJSONObject("BlendDivide").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendMultiplyStatus(currentMaskJson.getJSONObject("BlendMultiply").getString("Status"));
                    maskConfig.setBlendMultiplyOpacity(currentMaskJson.getJSONObject("BlendMultiply").getString("Opacity"));
                    maskConfig.setBlendMultiplyDefaultFile(currentMaskJson.getJSONObject("BlendMultiply").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendOverlayStatus(currentMaskJson.getJSONObject("BlendOverlay").getString("Status"));
                    maskConfig.setBlendOverlayOpacity(currentMaskJson.getJSONObject("BlendOverlay").getString("Opacity"));
                    maskConfig.setBlendOverlayDefaultFile(currentMaskJson.getJSONObject("BlendOverlay").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendScreenStatus(currentMaskJson.getJSONObject("BlendScreen").getString("Status"));
                    maskConfig.setBlendScreenOpacity(currentMaskJson.getJSONObject("BlendScreen").getString("Opacity"));
                    maskConfig.setBlendScreenDefaultFile(currentMaskJson.getJSONObject("BlendScreen").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendAlphaStatus(currentMaskJson.getJSONObject("BlendAlpha").getString("Status"));
                    maskConfig.setBlendAlphaOpacity(currentMaskJson.getJSONObject("BlendAlpha").getString("Opacity"));
                    maskConfig.setBlendAlphaDefaultFile(currentMaskJson.getJSONObject("BlendAlpha").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendColorStatus(currentMaskJson.getJSONObject("BlendColor").getString("Status"));
                    maskConfig.setBlendColorOpacity(currentMaskJson.getJSONObject("BlendColor").getString("Opacity"));
                    maskConfig.setBlendColorDefaultFile(currentMaskJson.getJSONObject("BlendColor").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendHueStatus(currentMaskJson.getJSONObject("BlendHue").getString("Status"));
                    maskConfig.setBlendHueOpacity(currentMaskJson.getJSONObject("BlendHue").getString("Opacity"));
                    maskConfig.setBlendHueDefaultFile(currentMaskJson.getJSONObject("BlendHue").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendSaturationStatus(currentMaskJson.getJSONObject("BlendSaturation").getString("Status"));
                    maskConfig.setBlendSaturationOpacity(currentMaskJson.getJSONObject("BlendSaturation").getString("Opacity"));
                    maskConfig.setBlendSaturationDefaultFile(currentMaskJson.getJSONObject("BlendSaturation").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendLuminosityStatus(currentMaskJson.getJSONObject("BlendLuminosity").getString("Status"));
                    maskConfig.setBlendLuminosityOpacity(currentMaskJson.getJSONObject("BlendLuminosity").getString("Opacity"));
                    maskConfig.setBlendLuminosityDefaultFile(currentMaskJson.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendLinearBurnStatus(currentMaskJson.getJSONObject("BlendLinearBurn").getString("Status"));
                    maskConfig.setBlendLinearBurnOpacity(currentMaskJson.getJSONObject("BlendLinearBurn").getString("Opacity"));
                    maskConfig.setBlendLinearBurnDefaultFile(currentMaskJson.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendSoftLightStatus(currentMaskJson.getJSONObject("BlendSoftLight").getString("Status"));
                    maskConfig.setBlendSoftLightOpacity(currentMaskJson.getJSONObject("BlendSoftLight").getString("Opacity"));
                    maskConfig.setBlendSoftLightDefaultFile(currentMaskJson.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                } catch (Exception e) {
                }

                try {
                    maskConfig.setBlendSubtractStatus(currentMaskJson.getJSONObject("BlendSubtract").getString("Status"));
                    maskConfig.setBlendSubtractOpacity(currentMaskJson.getJSONObject("BlendSubtract").getString("Opacity"));
                    maskConfig.setBlendSubtractDefaultFile(currentMaskJson.getJSONObject("BlendSubtract").getString("DefaultFile"));
                } catch (Exception e) {
                }

                // Masks are appended in array order, which becomes render order and stacking
                // order.
                maskConfigs.add(maskConfig);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This call sits in its own try after parsing, so a render chain starts even when
            // def.json failed to load.
            startRenderTask(prefs.getThemeName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
