/*
 * Builds a themed photo composite: a horizontal list of the category's themes, a background and
 * frame image, and a stack of masked effect layers rendered from AppConstants.previewBitmap.
 * Choosing a theme whose def.json is already unpacked parses that file into Theme and MaskSettings
 * objects, draws the background and frame, then chains one ThemeMaskTask per mask. Each task
 * builds a GPUImage filter group, captures the filtered preview and places it inside a
 * MaskableFrameLayout on magicEffectLayout. Themes not yet on disk are queued and fetched one at a
 * time through DownloadManager, then unzipped into the category folder. Most views and theme state
 * live in static fields, so the static helpers and the task act on whatever the newest fragment
 * instance bound, and the progress dialog shown before loading is dismissed once the last mask is
 * placed.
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
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.MaskableFrameLayout.MaskableFrameLayout;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.activities.MainActivity;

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

public class ThemeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Storage root, read once when the class loads; the theme, layer and download paths built in
     * this class start from it.
     */
    public  static String               externalStoragePath        =Environment.getExternalStorageDirectory().toString();
    /**
     * Off-screen renderer: each ThemeMaskTask gives it the preview bitmap and a filter group and
     * captures the filtered result; loadTheme shows it, and the end of the mask chain hides it.
     */
    public  static GPUImageView         gpuImageView               =null;
    public  static RelativeLayout       finalImageLayout           =null;
    public  static RecyclerView         themeRecycler              =null;
    /**
     * Masks of the theme being rendered. loadTheme points it at themes.get(0).getMasks(), and
     * onPostExecute compares its size with currentMaskIndex to decide whether another task runs.
     */
    public  static ArrayList<MaskSettings>  maskSettingsList               =null;
    /**
     * Themes parsed from def.json by parseThemes and rebuilt on each parse; background, frame and
     * masks are all taken from index 0.
     */
    public  static ArrayList<Theme>               themes                     =null;
    /**
     * The theme object parseThemes is reading; once parsing ends it holds the last entry of
     * THEMES.
     */
    public  static JSONObject           currentThemeJson           =null;
    public  MelbeRaDatabase     themeLoader                =null;
    /**
     * Rows of the theme list, filled in setupRecycler from themeLoader for the current category
     * and handed to ThemeAdapter.
     */
    public  static ArrayList<ThemeItem> themeList                  =null;
    public  ImageView            resetButton                =null;
    /**
     * Category, theme name, base URL, title and content marker of the current screen; created
     * fresh in onCreateView and read by the path builders and by readFileStripped.
     */
    public  static ThemeConfig          themeConfig                =null;
    /**
     * 0 while the effect layers are shown, 1 while the photo is being edited; the reset branch of
     * onClick flips it.
     */
    public  int                        resetState                 =0;
    /**
     * Container that receives one inflated masked layer per mask; it is cleared before a theme
     * reloads so layers of the previous theme don't remain.
     */
    public  static RelativeLayout       magicEffectLayout          =null;
    /**
     * Rebuilt for each mask in ThemeMaskTask; the group applies its filters in the order they are
     * added there.
     */
    public  static GPUImageFilterGroup  filterGroup                =null;
    public  static GPUImageGaussianBlurFilter blurFilter                 =null;
    public  static GPUImagePixelationFilter pixelationFilter           =null;
    public  static GPUImageSepiaToneFilter sepiaFilter                =null;
    public  static GPUImageSketchFilter sketchFilter               =null;
    public  static GPUImagePosterizeFilter posterizeFilter            =null;
    /**
     * Index of the mask the running ThemeMaskTask renders; onPostExecute advances it and sets it
     * back to 0 after the last mask, so the next theme starts at its first mask.
     */
    public  static int                         currentMaskIndex           =0;
    /**
     * Latest dialog from showProgressDialog; dismissProgressDialogDelayed closes whichever dialog
     * this holds when its timer fires.
     */
    public  static ProgressDialog       progressDialog             =null;
    public  static ImageView            nextButton                 =null;
    public  static ImageView            bgImage                    =null;
    public  static ImageView            frameImage                 =null;
    /**
     * Starts at 1 and grows on each onClick call; being static, the count carries over to later
     * instances.
     */
    public  static int                         clickCount                 =1;
    /**
     * Holds the image being edited; its drawing cache becomes the new preview bitmap when edit
     * mode ends.
     */
    public  static RelativeLayout       editViewLayout             =null;
    public  static ImageView            frameMainImage             =null;
    public  static RelativeLayout       gpuLayout                  =null;
    /**
     * Host activity of the newest instance, set in onCreateView; the static helpers and
     * ThemeMaskTask reach the UI thread, the inflater and resources through it.
     */
    public  static Activity activity;

    /**
     * Target size of the layer bitmaps and sized containers, set in bindViews from the display
     * before any theme loads; at 0 the scaled bitmaps could not be created, since
     * Bitmap.createBitmap rejects a zero size.
     */
    public static int                  screenWidth=0;
    public static int                  screenHeight=0;
    public Display              display;

    public LinearLayoutManager                layoutManager             = null;
    public ImageView mainImage          =null;
    public ImageView editImage          =null;

    /**
     * Adapter positions waiting to download, in tap order. Index 0 is the download in progress,
     * and nextDownload removes it when that download ends; the list is created in bindViews,
     * before the adapter first binds.
     */
    public ArrayList<Integer>      pendingDownloads;
    public DownloadManager         downloadManager;
    public DownloadManager.Request downloadRequest;
    /**
     * Id of the single enqueued download. The receiver queries only this id, and each
     * startDownload overwrites it, so only one download may be in flight.
     */
    public long                    downloadId;
    public String                  downloadUrlPath;
    public String                  downloadFileName;

    /**
     * Gives the static task the storage root used in the theme paths.
     */
    public static String getExternalPath()
    {
        return ThemeFragment.externalStoragePath;
    }

    /**
     * Reads the whole def.json of the current theme as UTF-8 text, or prints the stack trace and
     * returns null when the file is missing or unreadable; parseThemes parses the result.
     */
    public static String readDefJson()
    {
        String jsonData=null;
        try
        {
            // For category "Nature.zip" and theme "Sunset.zip" the file read is <external
            // storage><separator><appFolder>Nature/Sunset/def.json.
            File jsonFile =new File(externalStoragePath + AppConstants.separator + AppConstants.appFolder+ themeConfig.getCategory().replaceAll(".zip", "") + "/" + themeConfig.getThemeName().replaceAll(".zip","") + "/"+"def.json");
            FileInputStream jsonReader =new FileInputStream(jsonFile);
            int bytesAvailable =jsonReader.available();
            byte[] buffer   =new byte[bytesAvailable];
            jsonReader.read(buffer);
            jsonReader.close();
            jsonData        =new String(buffer,"UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonData;
    }

    public static void showProgressDialog()
    {
        // A new dialog replaces the static reference on every call. getHostActivity() must already be
        // set, and onCreateView sets it before the first call. The dialog cannot be cancelled, so
        // it stays until dismissProgressDialogDelayed runs.
        progressDialog =new ProgressDialog(ThemeFragment.getHostActivity());
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    // Reads a file and removes the configured header text from its contents
    public static String readFileStripped(String filepath)
    {
        // jsonData stays null if the file can't be opened or read; the replaceAll at the end then
        // throws, and the callers' try blocks turn a missing layer file into a skipped layer.
        String jsonData=null;
        try
        {
            FileInputStream jsonReader=new FileInputStream(filepath);
            int bytesAvailable=jsonReader.available();
            byte[] buffer     =new byte[bytesAvailable];
            jsonReader.read(buffer);
            jsonReader.close();
            jsonData    =new String(buffer,"UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The trimmed content marker is passed to replaceAll as a regular expression and every
        // match is removed, leaving the Base64 text the callers decode. For example, with marker
        // "HDR" the text "HDRabc=" becomes "abc=".
        String header=themeConfig.getContentMarker().toString().trim();
        new StringBuilder().append("\n").append(header+ "\r\n");
        return jsonData.replaceAll(header.toString(),"");
    }

    /**
     * Activity stored by the newest onCreateView; null until one has run.
     */
    public static Activity getHostActivity()
    {
        return ThemeFragment.activity;
    }

    public static ProgressDialog getProgressDialog()
    {
        return ThemeFragment.progressDialog;
    }

    /**
     * Starts the mask chain one second after the call: the posted runnable runs the first
     * ThemeMaskTask, which starts the rest from onPostExecute. The Handler binds to the calling
     * thread's looper, and loadTheme calls this from the main thread.
     */
    public static void loadAfterDelay(final String path)
    {
        try
        {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.ARGB_8888;

            new android.os.Handler().postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                new ThemeMaskTask().execute();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stretches bm to exactly newWidth by newHeight with bitmap filtering, scaling each axis
     * separately from the top-left corner, so the aspect ratio is not kept. For a 540x960 source
     * into 1080x1080, ratioX is 2.0 and ratioY 1.125. Each call allocates a new ARGB_8888 bitmap
     * and leaves bm unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight)
    {
        Bitmap newBitmap =Bitmap.createBitmap(newWidth,newHeight,Bitmap.Config.ARGB_8888);
        // The float cast keeps the ratio fractional; integer division would turn 1080/960 into 1
        // instead of 1.125.
        float ratioX     =(newWidth / (float) bm.getWidth());
        float ratioY     =(newHeight / (float) bm.getHeight());
        float middleX    =0.0f;
        float middleY    =0.0f;

        Matrix scaleMatrix=new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas   =new Canvas(newBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, middleX, middleY, new Paint(Paint.FILTER_BITMAP_FLAG));

        return newBitmap;
    }

    /**
     * Multiplies each pixel's alpha by a/255 and returns the bitmap that was changed, which is a
     * mutable copy when the input is immutable, so callers must use the return value.
     */
    public static Bitmap setBitmapAlpha(Bitmap bitmap, int a)
    {
        if(!bitmap.isMutable())
        {
            bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);
        }

        Canvas        c    =new Canvas(bitmap);
        PorterDuff.Mode mode =PorterDuff.Mode.DST_IN;
        // The colour (a & 0xff) << 24 has alpha a and black RGB; DST_IN keeps the existing pixels
        // and scales their alpha by that source alpha. For a = 128 the colour is 0x80000000 and a
        // fully opaque pixel ends near alpha 128; only the low 8 bits count, so a = 300 acts as
        // 44.
        c.drawColor((a & 0xff) << 24, mode);
        return bitmap;
    }

    /**
     * Renders one mask of the current theme and appends its layer to magicEffectLayout;
     * onPostExecute then starts a new task for the next mask until all of maskSettingsList is
     * placed. Tasks share currentMaskIndex, filterGroup and the GPU view through static fields, so
     * two chains running together would interleave on them.
     */
    public static class ThemeMaskTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Relative folder of the current theme, set at the start of doInBackground.
         */
        public String themeFolder=null;
        /**
         * Settings of the mask this task renders, chosen on the UI thread by currentMaskIndex.
         */
        public MaskSettings maskSettings =null;

        public ThemeMaskTask()
        {
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * No image work happens on the worker thread: it computes themeFolder and posts the
         * filtering, capture and view inflation to the UI thread, where the GPU view and layouts
         * must be touched. That runnable is queued on the main thread before doInBackground
         * returns, so it runs before this task's onPostExecute starts the next mask.
         */
        @Override
        public Void doInBackground(Void... voids)
        {
            // themeFolder is "<category>/<theme>" without ".zip". Every layer and mask file below
            // is read from <external storage><separator><appFolder><themeFolder>/<name>.txt.
            this.themeFolder=themeConfig.getCategory().trim().replaceAll(".zip","")+"/"+themeConfig.getThemeName().trim().replaceAll(".zip","");

            // Called from the worker thread, runOnUiThread queues the runnable rather than running
            // it inline.
            ThemeFragment.getHostActivity().runOnUiThread(new Runnable()
            {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public void run()
                {
                    // Every mask starts from AppConstants.previewBitmap, not from the previous
                    // mask's result, so masks do not compound.
                    ThemeFragment.gpuImageView.setImage(Bitmap.createBitmap(AppConstants.previewBitmap));
                    // Set by any enabled effect, even one whose inner try failed; below it decides
                    // whether the GPU view is captured or the preview is used as is, and whether
                    // the layer gets a touch listener.
                    boolean isEffectsApplied=false;

                    // A fresh group for each mask, so filters of the previous mask are not carried
                    // over.
                    ThemeFragment.filterGroup=new GPUImageFilterGroup();
                    // A theme without masks has no layer to build; onPostExecute still ends the chain.
                    if(ThemeFragment.themes.get(0).getMasks().isEmpty()) return;
                    // Reads the masks of themes.get(0), the same list loadTheme stored in
                    // maskSettingsList, at the index onPostExecute advanced.
                    ThemeMaskTask.this.maskSettings       =ThemeFragment.themes.get(0).getMasks().get(ThemeFragment.currentMaskIndex);

                    try
                    {
                        // Only the exact string "ON" enables an effect; if the status is null,
                        // equals throws and the outer catch skips the effect. Every effect block
                        // below follows this pattern, and the order of the blocks, not the order
                        // in the JSON, fixes the order in which the group applies the filters.
                        if(ThemeMaskTask.this.maskSettings.getBlurStatus().equals("ON"))
                        {
                            try
                            {
                                // The blur value must be an integer string; "4.5" fails parseInt,
                                // the inner catch drops the blur, and isEffectsApplied is still
                                // set below.
                                float blurValue =Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlurValue());
                                ThemeFragment.blurFilter=new GPUImageGaussianBlurFilter(blurValue);
                                ThemeFragment.filterGroup.addFilter(ThemeFragment.blurFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getGrayscaleStatus().equals("ON"))
                        {
                            try
                            {
                                // Saturation 0 removes all colour, which gives the grayscale
                                // result.
                                GPUImageSaturationFilter grayscaleFilter=new GPUImageSaturationFilter(0);
                                ThemeFragment.filterGroup.addFilter(grayscaleFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        // Each blend layer follows one recipe: read <DefaultFile>.txt from the
                        // theme folder, strip the marker, Base64-decode it to a bitmap, stretch it
                        // to the screen size, scale its alpha by the integer Opacity (255 keeps it
                        // opaque, only the low 8 bits count) and give it to the blend filter as
                        // its second image. A missing file or a non-integer opacity drops the
                        // layer inside the inner try.
                        if(ThemeMaskTask.this.maskSettings.getBlendSaturationStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendSaturationDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageSaturationBlendFilter saturationBlendFilter =new GPUImageSaturationBlendFilter();
                                saturationBlendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendSaturationOpacity())));
                                ThemeFragment.filterGroup.addFilter(saturationBlendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getPixelationStatus().equals("ON"))
                        {
                            try
                            {
                                ThemeFragment.pixelationFilter=new GPUImagePixelationFilter();
                                // The pixel size is parsed as a float, so both "10" and "10.5" are
                                // accepted.
                                ThemeFragment.pixelationFilter.setPixel(Float.parseFloat( ThemeMaskTask.this.maskSettings.getPixelationValue()));
                                ThemeFragment.filterGroup.addFilter(ThemeFragment.pixelationFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getSepiaStatus().equals("ON"))
                        {
                            try
                            {
                                // Sepia at full strength, 1.0.
                                ThemeFragment.sepiaFilter =new GPUImageSepiaToneFilter(1.0f);
                                ThemeFragment.filterGroup.addFilter(ThemeFragment.sepiaFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getSketchStatus().equals("ON"))
                        {
                            try
                            {
                                ThemeFragment.sketchFilter =new GPUImageSketchFilter();
                                ThemeFragment.filterGroup.addFilter(ThemeFragment.sketchFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getPosterizeStatus().equals("ON"))
                        {
                            try
                            {
                                // The colour levels must be an integer string, or the layer is
                                // dropped.
                                ThemeFragment.posterizeFilter =new GPUImagePosterizeFilter(Integer.parseInt(ThemeMaskTask.this.maskSettings.getPosterizeValue()));
                                ThemeFragment.filterGroup.addFilter(ThemeFragment.posterizeFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendDarkenStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendDarkenDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageDarkenBlendFilter darkenFilter =new GPUImageDarkenBlendFilter();
                                darkenFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendDarkenOpacity())));
                                ThemeFragment.filterGroup.addFilter(darkenFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendAlphaStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendAlphaDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageAlphaBlendFilter alphaBlendFilter=new GPUImageAlphaBlendFilter();
                                alphaBlendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendAlphaOpacity())));
                                ThemeFragment.filterGroup.addFilter(alphaBlendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendDivideStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendDivideDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageDivideBlendFilter divideFilter=new GPUImageDivideBlendFilter();
                                divideFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendDivideOpacity())));
                                ThemeFragment.filterGroup.addFilter(divideFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }




                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendColorStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendColorDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageColorBlendFilter colorBlendFilter=new GPUImageColorBlendFilter();
                                colorBlendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendColorOpacity())));
                                ThemeFragment.filterGroup.addFilter(colorBlendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendDifferenceStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendDifferenceDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageDifferenceBlendFilter differenceFilter=new GPUImageDifferenceBlendFilter();
                                differenceFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendDifferenceOpacity())));
                                ThemeFragment.filterGroup.addFilter(differenceFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendDodgeStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendDodgeDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageColorDodgeBlendFilter dodgeFilter=new GPUImageColorDodgeBlendFilter();
                                dodgeFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendDodgeOpacity())));
                                ThemeFragment.filterGroup.addFilter(dodgeFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendExclusionStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendExclusionDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageExclusionBlendFilter exclusionFilter=new GPUImageExclusionBlendFilter();
                                exclusionFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendExclusionOpacity())));
                                ThemeFragment.filterGroup.addFilter(exclusionFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }




                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendHueStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendHueDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);

                                // Rotating 180 degrees and then mirroring horizontally leaves only
                                // a vertical flip, so the hue layer is applied upside down
                                // compared with the other blend layers; each step allocates a new
                                // bitmap.
                                Matrix matrix =new Matrix();
                                matrix.setRotate(180);
                                bm1         =Bitmap.createBitmap(bm1,0,0,bm1.getWidth(),bm1.getHeight(),matrix,true);
                                matrix      =new Matrix();
                                matrix.preScale(-1.0f, 1.0f);
                                bm1         =Bitmap.createBitmap(bm1,0,0,bm1.getWidth(),bm1.getHeight(),matrix,true);

                                GPUImageHueBlendFilter hueBlendFilter=new GPUImageHueBlendFilter();
                                hueBlendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendHueOpacity())));
                                ThemeFragment.filterGroup.addFilter(hueBlendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }





                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendAddStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendAddDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageAddBlendFilter addBlendFilter=new GPUImageAddBlendFilter();
                                addBlendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendAddOpacity())));
                                ThemeFragment.filterGroup.addFilter(addBlendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendDisolveStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendDisolveDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageDissolveBlendFilter dissolveFilter=new GPUImageDissolveBlendFilter();
                                dissolveFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendDisolveOpacity())));
                                ThemeFragment.filterGroup.addFilter(dissolveFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendLuminosityStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendLuminosityDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageLuminosityBlendFilter blendFilter=new GPUImageLuminosityBlendFilter();
                                blendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendLuminosityOpacity())));
                                ThemeFragment.filterGroup.addFilter(blendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendMultiplyStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendMultiplyDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageMultiplyBlendFilter blendMultiplyFilter=new GPUImageMultiplyBlendFilter();
                                blendMultiplyFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendMultiplyOpacity())));
                                ThemeFragment.filterGroup.addFilter(blendMultiplyFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }




                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendColorBurnStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendColorBurnDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageColorBurnBlendFilter colorBurnFilter=new GPUImageColorBurnBlendFilter();
                                colorBurnFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendColorBurnOpacity())));
                                ThemeFragment.filterGroup.addFilter(colorBurnFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendHardLightStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendHardLightDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageHardLightBlendFilter hardLightFilter=new GPUImageHardLightBlendFilter();
                                hardLightFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendHardLightOpacity())));
                                ThemeFragment.filterGroup.addFilter(hardLightFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendOverlayStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendOverlayDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageOverlayBlendFilter overlayBlendFilter=new GPUImageOverlayBlendFilter();
                                overlayBlendFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendOverlayOpacity())));
                                ThemeFragment.filterGroup.addFilter(overlayBlendFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendLinearBurnStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendLinearBurnDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageLinearBurnBlendFilter linearBurnFilter=new GPUImageLinearBurnBlendFilter();
                                linearBurnFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendLinearBurnOpacity())));
                                ThemeFragment.filterGroup.addFilter(linearBurnFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendLightenStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendLightenDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageLightenBlendFilter lightenFilter=new GPUImageLightenBlendFilter();
                                lightenFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendLightenOpacity())));
                                ThemeFragment.filterGroup.addFilter(lightenFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendScreenStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendScreenDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageScreenBlendFilter screenFilter=new GPUImageScreenBlendFilter();
                                screenFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendScreenOpacity())));
                                ThemeFragment.filterGroup.addFilter(screenFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }



                    try
                    {
                        if(ThemeMaskTask.this.maskSettings.getBlendSoftLightStatus().equals("ON"))
                        {
                            try
                            {
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                                byte[] layerBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.getBlendSoftLightDefaultFile() + ".txt"), Base64.DEFAULT);
                                Bitmap bm1=BitmapFactory.decodeByteArray(layerBytes, 0, layerBytes.length, options);
                                bm1=ThemeFragment.scaleBitmap(bm1,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                                GPUImageSoftLightBlendFilter blendSoftLightFilter=new GPUImageSoftLightBlendFilter();
                                blendSoftLightFilter.setBitmap(ThemeFragment.setBitmapAlpha(bm1,Integer.parseInt(ThemeMaskTask.this.maskSettings.getBlendSoftLightOpacity())));
                                ThemeFragment.filterGroup.addFilter(blendSoftLightFilter);
                            }
                            catch (Exception e)
                            {
                            }
                            isEffectsApplied=true;
                        }
                    }
                    catch (Exception e)
                    {
                    }


                    // tempBitmap becomes the filtered capture or, with no enabled effect, the
                    // preview bitmap object itself.
                    Bitmap tempBitmap=null;
                    if(isEffectsApplied)
                    {
                        try
                        {
                            // setFilter followed by capture renders the preview through the whole
                            // group; the captured bitmap is what this mask's layer shows.
                            ThemeFragment.gpuImageView.setFilter(ThemeFragment.filterGroup);
                            tempBitmap=Bitmap.createBitmap( ThemeFragment.gpuImageView.capture());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            tempBitmap=AppConstants.previewBitmap;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }



                    try
                    {
                        // Each mask gets its own inflated layout, so layers stack inside
                        // magicEffectLayout with later masks drawn above earlier ones.
                        final View layout=ThemeFragment.getHostActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null,false);

                        ImageView image  =(ImageView) layout.findViewById(R.id.imgCroppdImage);
                        // The image and its MaskableFrameLayout both take the screen size, the
                        // same size the mask bitmap is stretched to below, so mask and image line
                        // up pixel for pixel.
                        FrameLayout.LayoutParams imageViewLayoutParams =new FrameLayout.LayoutParams(ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                        image.setLayoutParams(imageViewLayoutParams);
                        image.setAdjustViewBounds(true);

                        MaskableFrameLayout mCustomMaskFrameLayout =( MaskableFrameLayout) layout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                        mCustomMaskFrameLayout.setLayoutParams(lp);
                        mCustomMaskFrameLayout.setDrawingCacheEnabled(true);
                        mCustomMaskFrameLayout.buildDrawingCache();

                        image.setImageBitmap(tempBitmap);

                        // A touch listener is attached only when the theme has a single mask and
                        // no effect was applied; with two masks, or any effect, the listener is
                        // cleared.
                        if(ThemeFragment.maskSettingsList.size()>1 || isEffectsApplied)
                        {
                            image.setOnTouchListener(null);
                        }
                        else
                        {
                            image.setOnTouchListener(new ImageTouchListener());
                        }

                        BitmapFactory.Options options =new BitmapFactory.Options();
                        options.inPreferredConfig =Bitmap.Config.ARGB_8888;
                        // The mask image comes from <maskName>.txt in the theme folder and goes
                        // through the same strip, decode and stretch steps as the blend layers.
                        byte[] imageAsBytes =Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.getExternalPath() + AppConstants.separator + AppConstants.appFolder+ThemeMaskTask.this.themeFolder+"/"+ThemeMaskTask.this.maskSettings.maskName + ".txt"), Base64.DEFAULT);
                        AppConstants.maskBitmap      =BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
                        AppConstants.maskBitmap      =ThemeFragment.scaleBitmap(AppConstants.maskBitmap , ThemeFragment.screenWidth, ThemeFragment.screenHeight);
                        Drawable d=new BitmapDrawable(ThemeFragment.getHostActivity().getResources(),AppConstants.maskBitmap);
                        mCustomMaskFrameLayout.setMask(d);
                        // The drawable keeps its own reference to the mask bitmap, so clearing the
                        // shared field here does not remove the mask from the layer.
                        AppConstants.maskBitmap=null;

                        // If any step above throws, this layer is not added, yet onPostExecute
                        // still moves on to the next mask.
                        ThemeFragment.magicEffectLayout.addView(layout);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            return null;
        }

        /**
         * Runs on the main thread after doInBackground. While masks remain it advances
         * currentMaskIndex and starts a new task, since an AsyncTask instance can execute only
         * once. For three masks: index 0 becomes 1, then 2; then 3 > 3 fails, the index returns to
         * 0, the effect layout is sized, the GPU view is hidden and the dialog is dismissed after
         * a second.
         */
        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if(ThemeFragment.maskSettingsList.size()>ThemeFragment.currentMaskIndex+1)
            {
                ++ThemeFragment.currentMaskIndex;
                new ThemeMaskTask().execute();
            }
            else
            {
                ThemeFragment.currentMaskIndex   =0;

                RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
                ThemeFragment.magicEffectLayout.setLayoutParams(lp);
                // Hiding the GPU view leaves only the masked layers and the background and frame
                // visible.
                ThemeFragment.gpuImageView.setVisibility(View.GONE);

                ThemeFragment.dismissProgressDialogDelayed();
            }
        }
    }

    /**
     * Closes the current progress dialog one second after the call, on the calling thread's
     * looper; a missing dialog or a failed dismiss is swallowed by the inner catch.
     */
    public static void dismissProgressDialogDelayed()
    {
        try
        {
            new Handler().postDelayed(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            try
                            {
                                // The dialog is looked up when the timer fires, so the one
                                // dismissed is whichever showProgressDialog stored last by then.
                                ThemeFragment.getProgressDialog().dismiss();
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows one preview per theme of the category. Themes already unpacked (def.json present under
     * the category folder) load on tap; others join pendingDownloads and are fetched one at a time
     * by startDownload and downloadReceiver, and the list is rebound after each download ends.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>
    {
        public ArrayList<ThemeItem>  themeItems    =null;
        public Context            context         =null;
        public int                screenWidth     =0;
        public Display            display         =null;
        public Activity           activity        =null;
        /**
         * True while a download is in flight; nextDownload clears it when the queue empties, so a
         * tap never starts a second download alongside the first.
         */
        public boolean isDownloading = false;

        /**
         * context must be an Activity, as the cast requires; the display width sizes the icons in
         * each holder.
         */
        public ThemeAdapter(Context context, ArrayList<ThemeItem> themeList)
        {
            this.context      =context;
            this.themeItems   =themeList;
            this.activity     =(Activity) context;
            this.display      =activity.getWindowManager().getDefaultDisplay();

            this.screenWidth    =this.display.getWidth();
        }


        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each holder is created for a single position, because getItemViewType returns the
            // position.
            View layoutView  =LayoutInflater.from(parent.getContext()).inflate(R.layout.magicpip_buttom_sub_adapter_layout, parent, false);
            // context is replaced by the RecyclerView's own context, which Glide uses in
            // onBindViewHolder.
            context =parent.getContext();
            return new ThemeViewHolder(layoutView);
        }

        /**
         * Decides for each row whether the theme is on disk and wires the tap. The download icon
         * is reset to visible first because only the local-file branch hides it.
         */
        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position)
        {
            try
            {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // Rows whose type is the text "null", in any case, stop here with only the
                // download icon shown; no preview or tap handler is set.
                if(themeItems.get(position).getType().equalsIgnoreCase("null"))
                {
                    return;
                }

                {
                    holder.cardView.setVisibility(View.VISIBLE);

                    String themePath=AppConstants.separator+AppConstants.appFolder+themeConfig.getCategory().replace(" ","%20")+"/"+themeItems.get(position).getFileName().replaceAll(".zip","");
                    boolean fileExists =false;
                    try {
                        themeItems.get(position).getFileName().trim().replaceAll(" ","%20");
                        themeItems.get(position).getFileName().trim();
                        // An exception here ends binding for this row before the preview and tap
                        // handler are set.
                        fileExists =new File(externalStoragePath + themePath, "def.json").exists();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }
                    if(fileExists)
                    {
                        holder.downloadIcon.setVisibility(View.GONE);
                        String externalStoragePath=Environment.getExternalStorageDirectory().toString();

                        Uri fUri =Uri.fromFile(new File(externalStoragePath + AppConstants.separator + AppConstants.appFolder+ themeConfig.getCategory().replace(" ","%20") + "/" +themeItems.get(position).getFileName().replaceAll(".zip", "") +"/"+themeItems.get(position).getFileName().replaceAll(".zip", ".jpg")));
                        holder.previewImage.setImageURI(fUri);
                    }

                    else
                    {
                        // A theme not on disk shows the remote thumbnail at baseUrl + thumbPath +
                        // <name>.jpg; default_port is shown while it loads and if the request
                        // fails.
                        RequestBuilder<Bitmap> imageRequest =Glide.with(this.context).asBitmap();
                        imageRequest.load(themeConfig.getBaseUrl() + AppConstants.thumbPath +  themeItems.get(position).getFileName().replaceAll(".zip", ".jpg"));
                        imageRequest.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(holder.previewImage);
                    }
                }

                // Queued and downloading positions keep their progress overlay when rows are
                // rebound after notifyDataSetChanged.
                if ( ThemeFragment.this.pendingDownloads.contains(position)){
                    holder.progressLayout.setVisibility(View.VISIBLE);
                }
                else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                holder.previewImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            final int pos = position;
                            // The theme name is stored with spaces as %20; loadTheme and
                            // readDefJson build the theme folder from this name with .zip removed.
                            ThemeFragment.themeConfig.setThemeName(themeItems.get(pos).getFileName().trim().replaceAll(" ","%20"));

                            if(new File(externalStoragePath + AppConstants.separator+AppConstants.appFolder+themeConfig.getCategory().replace(" ","%20")+"/"+themeItems.get(position).getFileName().replaceAll(".zip",""), "def.json").exists())
                            {
                                // The dialog opens before the old layers are removed; the end of
                                // loadTheme's mask chain, or its catch, dismisses it.
                                ThemeFragment.showProgressDialog();

                                try
                                {
                                    // Layers of the theme shown before are removed so the new
                                    // chain builds on an empty container.
                                    ThemeFragment.magicEffectLayout.removeAllViews();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                ThemeFragment.themeConfig.setCategory(ThemeFragment.themeConfig.getCategory());
                                ThemeFragment.this.loadTheme(ThemeFragment.themeConfig.getThemeName());
                            }
                            else
                            {

                                // A position enters the queue once, however often it is tapped.
                                if (!ThemeFragment.this.pendingDownloads.contains(pos)){
                                    ThemeFragment.this.pendingDownloads.add(pos);
                                }

                                // Only a tap made while nothing is downloading starts a download;
                                // later entries wait for nextDownload to start them in order.
                                if (!isDownloading){
                                    isDownloading = true;
                                    startDownload(pos);
                                }

                                // The overlay is shown at once, without waiting for a rebind.
                                holder.progressLayout.setVisibility(View.VISIBLE);
                            }


                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount()
        {
            return this.themeItems.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so holders are never reused
         * across positions.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView                  previewImage =null;
            public ImageView                  downloadIcon =null;
            public FrameLayout                progressLayout =null;
            public ImageView                  lockIcon     =null;
            public FrameLayout                cardView     =null;

            public ThemeViewHolder(View convertView)
            {
                super(convertView);
                previewImage =(ImageView) this.itemView.findViewById(R.id.ThemePreviewImage);
                downloadIcon =(ImageView) this.itemView.findViewById(R.id.download_icon);
                progressLayout =(FrameLayout) this.itemView.findViewById(R.id.LL_Progress);
                lockIcon     =(ImageView) this.itemView.findViewById(R.id.lock);
                cardView     =(FrameLayout) this.itemView.findViewById(R.id.card_view);

                // Icon sizes are percentages of the screen width, multiplied before dividing so
                // integer division doesn't round them to zero. With a width of 1080 the download
                // icon is 32 px square, the lock icon 43 px, and the margins 10 px.
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams((screenWidth * 3 / 100), (screenWidth * 3 / 100));
                lp.setMargins((screenWidth * 1 / 100), (screenWidth * 1 / 100), (screenWidth * 1 / 100), 0);

                this.downloadIcon.setLayoutParams(lp);

                lp=new FrameLayout.LayoutParams((screenWidth * 4 / 100), (screenWidth * 4 / 100));
                lp.setMargins((screenWidth * 1 / 100), (screenWidth * 1 / 100), (screenWidth * 1 / 100), 0);

                this.lockIcon.setLayoutParams(lp);
            }
        }

        /**
         * Handles download-complete broadcasts by looking up downloadId, the download started
         * last; statuses other than successful or failed leave the queue as it is.
         */
        public BroadcastReceiver  downloadReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                DownloadManager.Query  query =new DownloadManager.Query();
                query.setFilterById(downloadId);
                // The cursor is closed after the status checks whether or not a row was found.
                Cursor c=downloadManager.query(query);
                if(c.moveToFirst())
                {
                    int columnIndex     =c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status          =c.getInt(columnIndex);

                    if(status==DownloadManager.STATUS_SUCCESSFUL)
                    {
                        try
                        {
                            downloadRequest.setDescription("Please Wait ...");

                            // The archive lands in <appFolder>temp/ under the external storage
                            // root. It is then unpacked into the category folder (spaces as %20),
                            // the same base path that onBindViewHolder checks.
                            File sourceLocation = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder+"temp/"+downloadFileName);

                            // Unpacks into <appFolder><category with %20>, so the theme folder and
                            // its def.json appear where onBindViewHolder and the tap handler look
                            // for them.
                            AppConstants.unzip(sourceLocation, Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder+ themeConfig.getCategory().replace(" ","%20"));

                            // The temporary archive is deleted after unpacking; a failed delete
                            // only changes the request description, and the queue still advances.
                            boolean isFileDeleted=sourceLocation.delete();
                            if(!isFileDeleted)
                            {
                                downloadRequest.setDescription("Download Complete");
                            }


                            nextDownload();

                        }
                        catch (IOException e)
                        {
                            // An unzip failure still advances the queue, so one bad archive
                            // doesn't hold back later downloads.
                            e.printStackTrace();
                            nextDownload();
                        }

                    }
                    else if(status==DownloadManager.STATUS_FAILED)
                    {
                        downloadRequest.setDescription("Download failed");
                        nextDownload();
                    }
                }
                c.close();
            }

            // A download that finished, failed or can't be unpacked leaves the queue, and the next
            // one starts.
            private void nextDownload()
            {
                try{
                    // remove(0) calls the index overload of ArrayList.remove, dropping the head
                    // entry (the download that just ended), not an entry whose value is 0.
                    pendingDownloads.remove(0);
                    if (pendingDownloads.size() != 0) {
                        startDownload(pendingDownloads.get(0));
                    } else {
                        isDownloading = false;
                    }
                }
                catch (Exception e){

                }
                finally {
                    // Rebinding every row hides the overlays of finished positions and, for themes
                    // now unpacked, swaps the remote thumbnail for the local preview and hides the
                    // download icon.
                    ThemeFragment.this.themeAdapter.notifyDataSetChanged();
                }
            }
        };

        /**
         * Enqueues the theme at position with the system DownloadManager into <appFolder>temp/ on
         * external storage and keeps downloadId, downloadFileName and downloadRequest for the
         * receiver. It is called only when no download is running, since these fields hold a
         * single download.
         */
        public final void startDownload(final int position)
        {


            // The temp folder is created first so the destination directory exists.
            File sdCard       =new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder+"temp/");
            if(!sdCard.exists())
            {
                sdCard.mkdirs();
            }

            downloadManager =(DownloadManager) MainActivity.instance.getSystemService(Context.DOWNLOAD_SERVICE);

            // The URL uses the trimmed file name with spaces as %20, while the saved file keeps
            // its spaces; for "Gold Leaf.zip" the URL ends in Gold%20Leaf.zip and the file is
            // temp/Gold Leaf.zip, the name onReceive unzips.
            downloadUrlPath =themeItems.get(position).getFileName().trim().replaceAll(" ","%20");
            downloadFileName=themeItems.get(position).getFileName();
            downloadFileName=downloadFileName.trim();

            themeItems.get(position).getType().replace(" ","");
            Uri uri =Uri.parse(themeConfig.getBaseUrl()+AppConstants.zipPath+downloadUrlPath);
            downloadRequest =new DownloadManager.Request(uri);

            // Downloads may use mobile data or Wi-Fi but not roaming, and the system notification
            // stays after completion.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder+"temp/", downloadFileName);

            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId =downloadManager.enqueue(downloadRequest);

            // The receiver is registered with the host activity on each call; it hears every
            // download-complete broadcast but acts only on downloadId.
            IntentFilter intentFilter =new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

    }

    /**
     * Order matters here. themeConfig and activity are set before bindButtons (header title) and
     * showProgressDialog (needs getHostActivity()). bindViews must run before setupRecycler and
     * loadTheme, which use themeRecycler, finalImageLayout and the image views. The static fields
     * are overwritten, so the static helpers and ThemeMaskTask always work on the views of the
     * newest instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.melbera_fragment_main, container, false);

        // themeLoader supplies the theme rows that setupRecycler shows.
        this.themeLoader   =new MelbeRaDatabase(getActivity());
        // The new instance starts with an empty mask list; loadTheme replaces it with the parsed
        // masks.
        ThemeFragment.maskSettingsList    =new ArrayList<>();
        ThemeFragment.themeConfig   =new ThemeConfig(getActivity());
        ThemeFragment.activity      =getActivity();

        try
        {
            bindButtons(view);
            bindViews(view);

            this.initAd(view);
            // This dialog is closed at the end of the mask chain, or by loadTheme's catch if
            // parsing fails.
            ThemeFragment.showProgressDialog();
            this.setupRecycler();
            this.loadTheme(ThemeFragment.themeConfig.getCategory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Passes the layout's ad container to NativeAdHelper for a native banner.
     */
    public final void initAd(View v)
    {
        final RelativeLayout adContainer=v.findViewById(R.id.adViewContainer);
        NativeAdHelper nLoader=new NativeAdHelper();
        nLoader.loadNativeBanner50(getActivity(),adContainer);
    }


    /**
     * Loads the theme named in themeConfig: parses def.json, shows the background and frame files
     * of the first theme, then starts the mask chain after a one-second delay. A failure while
     * parsing or reaching themes.get(0) drops to the outer catch, which dismisses the dialog;
     * without that, the non-cancellable dialog would stay open.
     */
    public void loadTheme(final String path)
    {
        try
        {
            this.parseThemes();
            // The mask chain walks the masks of the first theme entry.
            ThemeFragment.maskSettingsList=ThemeFragment.themes.get(0).getMasks();
            // The last mask of the previous theme hid the GPU view; capture needs it shown.
            ThemeFragment.gpuImageView.setVisibility(View.VISIBLE);

            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.ARGB_8888;

            // finalImageLayout is sized like the layers, so the drawing cache the next button
            // copies covers them.
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
            ThemeFragment.finalImageLayout.setLayoutParams(lp);

            try
            {
                // The background file is <appFolder><category>/<theme without .zip>/<BG value>;
                // its content is stripped of the marker and Base64-decoded like the layer files.
                File bgImgFile=new File(ThemeFragment.externalStoragePath + AppConstants.separator + AppConstants.appFolder + ThemeFragment.themeConfig.getCategory()+"/"+ThemeFragment.themeConfig.getThemeName().replaceAll(".zip","") +"/"+themes.get(0).getBackground());
                if(bgImgFile.exists())
                {
                    RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
                    byte[] backgroundBytes=Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.externalStoragePath + AppConstants.separator + AppConstants.appFolder + ThemeFragment.themeConfig.getCategory()+"/"+ThemeFragment.themeConfig.getThemeName().replaceAll(".zip","") +"/"+themes.get(0).getBackground()), Base64.DEFAULT);
                    Bitmap background=BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundBytes.length, options);
                    background=ThemeFragment.scaleBitmap(background,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                    ThemeFragment.bgImage.setLayoutParams(lp1);
                    ThemeFragment.bgImage.setVisibility(View.VISIBLE);
                    ThemeFragment.bgImage.setImageBitmap(background);
                }
                else
                {
                    // Without a background file the view is still shown and keeps whatever image
                    // it already had.
                    ThemeFragment.bgImage.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // The flag file supplies the frame: the same bitmap goes to frameImage and
                // frameMainImage, both stretched to the screen size; without the file both are
                // hidden.
                File fRawImgFile=new File(ThemeFragment.externalStoragePath + AppConstants.separator + AppConstants.appFolder + ThemeFragment.themeConfig.getCategory()+"/"+ThemeFragment.themeConfig.getThemeName().replaceAll(".zip","") +"/"+themes.get(0).getFlag());
                if(fRawImgFile.exists())
                {
                    RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
                    byte[] frameBytes =Base64.decode(ThemeFragment.readFileStripped(ThemeFragment.externalStoragePath + AppConstants.separator + AppConstants.appFolder + ThemeFragment.themeConfig.getCategory()+"/"+ThemeFragment.themeConfig.getThemeName().replaceAll(".zip","") +"/"+themes.get(0).getFlag()), Base64.DEFAULT);
                    Bitmap frame                    =BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, options);
                    frame=ThemeFragment.scaleBitmap(frame,ThemeFragment.screenWidth,ThemeFragment.screenHeight);
                    frameImage.setVisibility(View.VISIBLE);
                    frameMainImage.setVisibility(View.VISIBLE);
                    frameImage.setLayoutParams(lp1);
                    frameImage.setImageBitmap(frame);
                    lp1 =new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
                    frameMainImage.setLayoutParams(lp1);
                    frameMainImage.setImageBitmap(frame);
                }
                else
                {
                    frameMainImage.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // The mask chain starts here; its last task hides the GPU view and dismisses the
                // dialog.
                ThemeFragment.loadAfterDelay(ThemeFragment.themeConfig.getCategory());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ThemeFragment.dismissProgressDialogDelayed();
        }
    }

    /**
     * Looks up and sizes the views that the static helpers and ThemeMaskTask use, and turns on the
     * drawing caches that onClick reads later. It also creates pendingDownloads, which must exist
     * before setupRecycler lets rows bind.
     */
    public final void bindViews(View view)
    {
        ThemeFragment.themeRecycler=(RecyclerView) view.findViewById(R.id.Theme_recycler_view);

        try
        {
            // The screen size is read once here; layers, masks and containers are all sized from
            // these two values.
            this.display      =getActivity().getWindowManager().getDefaultDisplay();
            ThemeFragment.screenWidth    =this.display.getWidth();
            ThemeFragment.screenHeight   =this.display.getWidth();
            ThemeFragment.bgImage       =(ImageView) view.findViewById(R.id.imgBgMain);
            this.editImage =(ImageView) view.findViewById(R.id.imgEdit);
            this.mainImage =( ImageView) view.findViewById(R.id.imgMain);
            frameImage=( ImageView) view.findViewById(R.id.imgframe);

            frameMainImage=(ImageView)view.findViewById(R.id.imgframeMain);
            this.editImage.setOnClickListener(this);
            ThemeFragment.magicEffectLayout  =(RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
            ThemeFragment.magicEffectLayout.setDrawingCacheEnabled(true);
            ThemeFragment.magicEffectLayout.buildDrawingCache();

            ThemeFragment.gpuLayout  =(RelativeLayout) view.findViewById(R.id.RL_GPU);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
            ThemeFragment.gpuLayout.setLayoutParams(lp);
            ThemeFragment.gpuLayout.setDrawingCacheEnabled(true);
            ThemeFragment.gpuLayout.buildDrawingCache();

            ThemeFragment.gpuImageView =(GPUImageView) view.findViewById(R.id.GPUImageViewCroppedImage);

            // This layout's drawing cache is what the next button copies into
            // AppConstants.finalImage.
            ThemeFragment.finalImageLayout  =(RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
            ThemeFragment.finalImageLayout.setDrawingCacheEnabled(true);
            ThemeFragment.finalImageLayout.buildDrawingCache();


            ThemeFragment.editViewLayout =(RelativeLayout) view.findViewById(R.id.RL_EditView);
            lp =new RelativeLayout.LayoutParams(ThemeFragment.screenWidth, ThemeFragment.screenHeight);
            ThemeFragment.editViewLayout.setLayoutParams(lp);

            this.pendingDownloads = new ArrayList<>();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Wires the next and edit buttons to this fragment's onClick and shows the title from
     * themeConfig, which must already be set.
     */
    public final void bindButtons(View view)
    {
        ThemeFragment.nextButton=(ImageView) view.findViewById(R.id.imgButtonImage);
        ThemeFragment.nextButton.setVisibility(View.VISIBLE);
        TextView headerText     =(TextView) view.findViewById(R.id.txtHeaderName);
        headerText.setText(ThemeFragment.themeConfig.getTitle());

        this.resetButton=(ImageView) view.findViewById(R.id.imgReset);
        this.resetButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        this.resetButton.setVisibility(View.VISIBLE);
        this.resetButton.setOnClickListener(this);

        LinearLayout done =(LinearLayout) view.findViewById(R.id.LL_Done);
        done.setVisibility(View.VISIBLE);

        ThemeFragment.nextButton.setOnClickListener(this);
    }

    /**
     * Builds the horizontal theme list from the themeLoader rows of the current category;
     * bindViews must have set themeRecycler and pendingDownloads before this runs.
     */
    public void setupRecycler()
    {
        ThemeFragment.this.layoutManager   =new LinearLayoutManager(this.getActivity(),LinearLayoutManager.HORIZONTAL,false);
        ThemeFragment.themeRecycler.setLayoutManager(ThemeFragment.this.layoutManager);

        themeList       =new ArrayList<>();
        themeList.addAll(this.themeLoader.loadPhotoEffects(ThemeFragment.themeConfig.getCategory()));
        this.themeAdapter =new ThemeAdapter(this.getActivity(), themeList);

        ThemeFragment.themeRecycler.setAdapter(this.themeAdapter);

    }

    /**
     * Returns false so the touch is not consumed and normal handling goes on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        return false;
    }
    /**
     * Set in setupRecycler; nextDownload calls notifyDataSetChanged on it.
     */
    public ThemeAdapter themeAdapter =null;

    /**
     * Handles the next button (export the composite and leave) and the edit button (toggle edit
     * mode).
     */
    @Override
    public void onClick(View view)
    {
        ThemeFragment.clickCount++;

        int id=view.getId();
        // The composed picture is taken from finalImageLayout's drawing cache into
        // AppConstants.finalImage before PhotoFilterActivity opens, and this activity then
        // finishes.
        if(id== R.id.imgButtonImage)
        {

            try
            {
                AppConstants.finalImage =Bitmap.createBitmap(ThemeFragment.finalImageLayout.getDrawingCache());
                AppConstants.finalImage=Bitmap.createBitmap(ThemeFragment.finalImageLayout.getDrawingCache());
                Intent intent=new Intent(getActivity(), PhotoFilterActivity.class);

                startActivity(intent);
                // The activity finishes after starting PhotoFilterActivity, so Back does not
                // return to this screen.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(id==R.id.imgReset)
        {


            // resetState toggles between 0 (effects shown) and 1 (editing the photo). Entering
            // edit mode shows AppConstants.previewBitmap with a touch listener and hides the
            // effect layers and the next button.
            if(ThemeFragment.this.resetState ==0)
            {
                ThemeFragment.this.resetState = 1;
                ThemeFragment.editViewLayout.setVisibility(View.VISIBLE);
                ThemeFragment.magicEffectLayout.setVisibility(View.GONE);
                ThemeFragment.bgImage.setVisibility(View.GONE);
                this.mainImage.setVisibility(View.VISIBLE);
                ThemeFragment.frameImage.setVisibility(View.VISIBLE);
                ThemeFragment.nextButton.setVisibility(View.GONE);
                this.resetButton.setImageResource(R.drawable.ic_true);
                this.mainImage.setOnTouchListener(new ImageTouchListener());
                this.mainImage.setImageBitmap(AppConstants.previewBitmap);
            }
            else
            {
                // Leaving edit mode takes editViewLayout's drawing cache into
                // AppConstants.previewBitmap. ThemeMaskTask uses that bitmap as the source for
                // every mask layer.
                ThemeFragment.this.resetState = 0;
                ThemeFragment.frameImage.setVisibility(View.GONE);
                ThemeFragment.editViewLayout.setDrawingCacheEnabled(true);
                ThemeFragment.editViewLayout.buildDrawingCache();
                AppConstants.previewBitmap=Bitmap.createBitmap(ThemeFragment.editViewLayout.getDrawingCache());
                ThemeFragment.magicEffectLayout.setVisibility(View.VISIBLE);
                ThemeFragment.bgImage.setVisibility(View.VISIBLE);
                this.mainImage.setVisibility(View.GONE);
                this.resetButton.setImageResource(R.drawable.ic_edit);
                this.mainImage.setOnTouchListener(null);

                ThemeFragment.editViewLayout.destroyDrawingCache();

                try
                {
                    // Layers are removed before the fragment is replaced.
                    ThemeFragment.magicEffectLayout.removeAllViews();
                    ThemeFragment.gpuLayout.removeAllViews();
                }
                catch (Exception e)
                {

                }

                // After 200 ms the fragment is replaced by a new ThemeFragment, whose onCreateView
                // rebuilds the static state and reloads the theme from the updated preview bitmap.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ThemeFragment fr = new ThemeFragment();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.Container, fr);
                            fragmentTransaction.commit();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                },200);
            }
        }
    }

    /**
     * Fills themes from def.json: each THEMES entry gives BG, flag and Frame strings and a Masks
     * array whose items become MaskSettings. Each effect section has its own try, so a missing
     * section leaves only that effect's fields unset by this code; a failure in BG, flag, Frame or
     * Masks ends that theme's parsing, but the partly filled theme is still added. If the file
     * can't be parsed or lacks THEMES, themes stays empty.
     */
    public void parseThemes()
    {
        ThemeFragment.themes  =new ArrayList<>();
        JSONArray themesArray    =null;
        JSONObject baseObject       =null;

        try
        {
            if(ThemeFragment.themes.size()>0)
            {
                ThemeFragment.themes.clear();
            }

            baseObject      =new JSONObject(this.readDefJson());
            themesArray     =baseObject.getJSONArray("THEMES");
            for(int t=0;t<themesArray.length();t++)
            {
                ThemeFragment.currentThemeJson=themesArray.getJSONObject(t);
                final Theme theme=new Theme("","","",new ArrayList<MaskSettings>());

                try
                {
                    theme.setBackground(ThemeFragment.currentThemeJson.getString("BG"));
                    theme.setFlag(ThemeFragment.currentThemeJson.getString("flag"));
                    theme.setFrame(ThemeFragment.currentThemeJson.getString("Frame"));

                    final JSONArray maskArray     =ThemeFragment.currentThemeJson.getJSONArray("Masks");
                    for(int s=0;s<maskArray.length();s++)
                    {
                        JSONObject innerObject=maskArray.getJSONObject(s);
                        MaskSettings maskSettings=new MaskSettings();

                        try
                        {
                            // Status is set before Value, so a section with Status but no Value
                            // keeps the status while the value stays as MaskSettings held it;
                            // ThemeMaskTask must then parse that held value as an integer.
                            maskSettings.setBlurStatus(innerObject.getJSONObject("Blur").getString("Status"));
                            maskSettings.setBlurValue(innerObject.getJSONObject("Blur").getString("Value"));


                        }
                        catch (Exception e)
                        {
                        }



                        try
                        {
                            maskSettings.setPixelationStatus(innerObject.getJSONObject("Pixelation").getString("Status"));
                            maskSettings.setPixelationValue(innerObject.getJSONObject("Pixelation").getString("Value"));
                        }
                        catch (Exception e)
                        {
                        }



                        try
                        {
                            maskSettings.setSepiaStatus(innerObject.getJSONObject("Sepia").getString("Status"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setGrayscaleStatus(innerObject.getJSONObject("Grayscale").getString("Status"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setMonochromeStatus(innerObject.getJSONObject("Monochrome").getString("Status"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setSketchStatus(innerObject.getJSONObject("Sketch").getString("Status"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            // MaskName names the mask file, <MaskName>.txt in the theme folder,
                            // that ThemeMaskTask loads for this layer.
                            maskSettings.setMaskName(innerObject.getString("MaskName"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setPosterizeStatus(innerObject.getJSONObject("Posterize").getString("Status"));
                            maskSettings.setPosterizeValue(innerObject.getJSONObject("Posterize").getString("Value"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setCurveStatus(innerObject.getJSONObject("Curve").getString("Status"));
                            maskSettings.setCurveDefaultFile(innerObject.getJSONObject("Curve").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            // Blend sections all carry Status, Opacity and DefaultFile;
                            // DefaultFile is the layer file name without the .txt that
                            // ThemeMaskTask appends.
                            maskSettings.setBlendDifferenceStatus(innerObject.getJSONObject("BlendDifference").getString("Status"));
                            maskSettings.setBlendDifferenceOpacity(innerObject.getJSONObject("BlendDifference").getString("Opacity"));
                            maskSettings.setBlendDifferenceDefaultFile(innerObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendColorBurnStatus(innerObject.getJSONObject("BlendColorBurn").getString("Status"));
                            maskSettings.setBlendColorBurnOpacity(innerObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                            maskSettings.setBlendColorBurnDefaultFile(innerObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendDodgeStatus(innerObject.getJSONObject("BlendDodge").getString("Status"));
                            maskSettings.setBlendDodgeOpacity(innerObject.getJSONObject("BlendDodge").getString("Opacity"));
                            maskSettings.setBlendDodgeDefaultFile(innerObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendDarkenStatus(innerObject.getJSONObject("BlendDarken").getString("Status"));
                            maskSettings.setBlendDarkenOpacity(innerObject.getJSONObject("BlendDarken").getString("Opacity"));
                            maskSettings.setBlendDarkenDefaultFile(innerObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            // The key is read as BlendDisolve, the spelling the matching getters
                            // use; a key spelled another way in the JSON is not found and the
                            // section is skipped.
                            maskSettings.setBlendDisolveStatus(innerObject.getJSONObject("BlendDisolve").getString("Status"));
                            maskSettings.setBlendDisolveOpacity(innerObject.getJSONObject("BlendDisolve").getString("Opacity"));
                            maskSettings.setBlendDisolveDefaultFile(innerObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendExclusionStatus(innerObject.getJSONObject("BlendExclusion").getString("Status"));
                            maskSettings.setBlendExclusionOpacity(innerObject.getJSONObject("BlendExclusion").getString("Opacity"));
                            maskSettings.setBlendExclusionDefaultFile(innerObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendHardLightStatus(innerObject.getJSONObject("BlendHardLight").getString("Status"));
                            maskSettings.setBlendHardLightOpacity(innerObject.getJSONObject("BlendHardLight").getString("Opacity"));
                            maskSettings.setBlendHardLightDefaultFile(innerObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendLightenStatus(innerObject.getJSONObject("BlendLighten").getString("Status"));
                            maskSettings.setBlendLightenOpacity(innerObject.getJSONObject("BlendLighten").getString("Opacity"));
                            maskSettings.setBlendLightenDefaultFile(innerObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendAddStatus(innerObject.getJSONObject("BlendAdd").getString("Status"));
                            maskSettings.setBlendAddOpacity(innerObject.getJSONObject("BlendAdd").getString("Opacity"));
                            maskSettings.setBlendAddDefaultFile(innerObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendDivideStatus(innerObject.getJSONObject("BlendDivide").getString("Status"));
                            maskSettings.setBlendDivideOpacity(innerObject.getJSONObject("BlendDivide").getString("Opacity"));
                            maskSettings.setBlendDivideDefaultFile(innerObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendMultiplyStatus(innerObject.getJSONObject("BlendMultiply").getString("Status"));
                            maskSettings.setBlendMultiplyOpacity(innerObject.getJSONObject("BlendMultiply").getString("Opacity"));
                            maskSettings.setBlendMultiplyDefaultFile(innerObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendOverlayStatus(innerObject.getJSONObject("BlendOverlay").getString("Status"));
                            maskSettings.setBlendOverlayOpacity(innerObject.getJSONObject("BlendOverlay").getString("Opacity"));
                            maskSettings.setBlendOverlayDefaultFile(innerObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendScreenStatus(innerObject.getJSONObject("BlendScreen").getString("Status"));
                            maskSettings.setBlendScreenOpacity(innerObject.getJSONObject("BlendScreen").getString("Opacity"));
                            maskSettings.setBlendScreenDefaultFile(innerObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendAlphaStatus(innerObject.getJSONObject("BlendAlpha").getString("Status"));
                            maskSettings.setBlendAlphaOpacity(innerObject.getJSONObject("BlendAlpha").getString("Opacity"));
                            maskSettings.setBlendAlphaDefaultFile(innerObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendColorStatus(innerObject.getJSONObject("BlendColor").getString("Status"));
                            maskSettings.setBlendColorOpacity(innerObject.getJSONObject("BlendColor").getString("Opacity"));
                            maskSettings.setBlendColorDefaultFile(innerObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }



                        try
                        {
                            maskSettings.setBlendHueStatus(innerObject.getJSONObject("BlendHue").getString("Status"));
                            maskSettings.setBlendHueOpacity(innerObject.getJSONObject("BlendHue").getString("Opacity"));
                            maskSettings.setBlendHueDefaultFile(innerObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }



                        try
                        {
                            maskSettings.setBlendSaturationStatus(innerObject.getJSONObject("BlendSaturation").getString("Status"));
                            maskSettings.setBlendSaturationOpacity(innerObject.getJSONObject("BlendSaturation").getString("Opacity"));
                            maskSettings.setBlendSaturationDefaultFile(innerObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendLuminosityStatus(innerObject.getJSONObject("BlendLuminosity").getString("Status"));
                            maskSettings.setBlendLuminosityOpacity(innerObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                            maskSettings.setBlendLuminosityDefaultFile(innerObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendLinearBurnStatus(innerObject.getJSONObject("BlendLinearBurn").getString("Status"));
                            maskSettings.setBlendLinearBurnOpacity(innerObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            maskSettings.setBlendLinearBurnDefaultFile(innerObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendSoftLightStatus(innerObject.getJSONObject("BlendSoftLight").getString("Status"));
                            maskSettings.setBlendSoftLightOpacity(innerObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                            maskSettings.setBlendSoftLightDefaultFile(innerObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }


                        try
                        {
                            maskSettings.setBlendSubtractStatus(innerObject.getJSONObject("BlendSubtract").getString("Status"));
                            maskSettings.setBlendSubtractOpacity(innerObject.getJSONObject("BlendSubtract").getString("Opacity"));
                            maskSettings.setBlendSubtractDefaultFile(innerObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        }
                        catch (Exception e)
                        {
                        }

                        // A mask is kept even when all of its sections were missing.
                        theme.masks.add(maskSettings);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The theme is added even after its inner catch fired, holding whatever was parsed
                // before the failure.
                ThemeFragment.themes.add(theme);
            }
        }
        catch (Exception j)
        {
            j.printStackTrace();
        }
    }

}
