/*
 * Shows one sticker category and downloads its archive. showStickerCategory loads the category's
 * rows from the database into a 5-column grid, shows a banner whose dominant palette colors the
 * header, and the Download button starts a task that streams a zip into a temp folder and unpacks
 * it under the app folder. PhotoEditFragment.stickerMode picks one of two parallel paths:
 * "Sticker" uses the server's "Stickers/" folder and a local folder named after the category,
 * while any other mode uses "ABC/" and a local "abc/<name>" folder. Views, the database, config,
 * stream state and byte counters are static fields shared by the fragment, adapter, banner
 * listeners and both task classes. onCreateView must run before showStickerCategory, because it
 * fills those statics and creates downloadingList.
 */
package com.melbera.photoeffects.ModuleFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import androidx.palette.graphics.Palette;
import unnamed.PhotoEditFragment;
import androidx.fragment.app.Fragment;
import unnamed.ThemeConfig;
import com.bumptech.glide.Glide;
import unnamed.AppConstants;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.NativeAdHelper;
import unnamed.MelbeRaDatabase;
import unnamed.NetworkChecker;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.EffectCategory;
import com.bumptech.glide.load.engine.GlideException;

public class StickersDownloadFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the activity in onCreateView; showStickerCategory is static and uses it for the
     * layout manager, Glide and the adapter.
     */
    public static Context fragmentContext;
    public static MelbeRaDatabase database;
    public static ThemeConfig appConfig;
    /**
     * Rows of the category on screen; index 0 supplies the header name, the banner URL and the
     * name queued on Download.
     */
    public static ArrayList<EffectCategory> stickerList;
    /**
     * Names queued by Download taps, created in initAdContainer; each task removes the entry at
     * index 0 when it finishes, fails or is cancelled, so removal follows the order of the adds.
     */
    public static ArrayList<String> downloadingList;
    public static NetworkChecker networkChecker;
    public static RecyclerView recyclerView;
    public static StickerAdapter stickerAdapter;
    public static GridLayoutManager gridLayoutManager;
    public static FrameLayout paletteContainer;
    public static ProgressBar progressBar;
    public static ImageView previewIcon;
    public static TextView textProgress;
    public static LinearLayout progressLayout;
    public ImageView btnCancel;
    public static TextView textProgress1;
    public static TextView txtCategoryName;
    public static TextView appName;
    public static Button btnDownload;
    /**
     * Connection, streams, buffer and length are static, so whichever task is in doInBackground
     * writes them; the static getters and setters below read or replace the same fields.
     */
    public static URL downloadUrl;
    public static URLConnection urlConnection;
    public static byte[] buffer;
    public static int contentLength;
    public static InputStream inputStream;
    public static OutputStream outputStream;
    public RelativeLayout adViewContainer;
    /**
     * Captured once when the class loads; the tasks build paths from it, while the temp-path
     * helpers read Environment again on every call.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * Running total for the current download; each doInBackground resets it to 0 on both its
     * normal and its exception path, so the next download's percentage starts from zero.
     */
    public static long downloadedBytes = 0;
    /** The download started last; Cancel cancels this one. */
    public static AsyncTask downloadTask;

    /**
     * Binds each EffectCategory row to an icon, preferring a file already unpacked on storage and
     * otherwise loading a preview image from the server through Glide.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        public Context context;
        public ArrayList<EffectCategory> stickers;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public StickerViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.imgStickerIcon);
            }
        }

        /**
         * Keeps the given list reference rather than a copy, so the adapter sees whatever that
         * list holds.
         */
        public StickerAdapter(ArrayList<EffectCategory> arrayList, Context context) {
            stickers = arrayList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        /**
         * Reads the whole file into one buffer sized by available(), decodes it as UTF-8 and
         * removes every match of the config's trimmed content marker, yielding the Base64 text
         * onBindViewHolder decodes. replaceAll treats the marker as a regular expression. On an
         * IOException str2 stays null and the replaceAll call throws NullPointerException, which
         * onBindViewHolder's catch absorbs, leaving the holder's image unchanged.
         */
        public String loadStickerText(String str) {
            String str2;
            try {
                File file = new File(str);
                InputStream fileInputStream = new FileInputStream(file);
                byte[] bArr = new byte[fileInputStream.available()];
                fileInputStream.read(bArr);
                fileInputStream.close();
                str2 = new String(bArr, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                str2 = null;
            }
            String str3 = StickersDownloadFragment.appConfig.getContentMarker().toString().trim();
            new StringBuilder().append("\n").append(str3 + "\r\n");
            return str2.replaceAll(str3.toString(), "");
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            try {
                String name = stickers.get(position).getName();
                String fileName = stickers.get(position).getFileName();
                String trim = name.trim();
                String replaceAll = trim.replaceAll(" ", "%20");
                RequestBuilder<Bitmap> request;
                ImageView imageView;
                if (PhotoEditFragment.stickerMode.equals("Sticker")) {
                    // StickerDownloadTask unpacks into appFolder plus the category name, so this
                    // local branch applies only once that archive has produced a 256 folder
                    // holding the file.
                    if (AppConstants.fileExists(trim + "/256", fileName)) {
                        // Flag 0 is Base64.DEFAULT; the decoded bytes become an ARGB_8888 bitmap,
                        // and the return skips the Glide request below.
                        byte[] decode = Base64.decode(loadStickerText(Environment.getExternalStorageDirectory().toString() + AppConstants.appFolder + trim + "/256/" + fileName), 0);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        holder.iconView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options));
                        return;
                    }
                    request = Glide.with(this.context).asBitmap();
                    // The preview lives in the category's "pr" folder under the same base name,
                    // with ".txt" swapped for ".png".
                    request.load(appConfig.getBaseUrl() + "Stickers/" + replaceAll + "/pr/" + fileName.replace(".txt", ".png"));
                    imageView = holder.iconView;
                } else if (AppConstants.fileExists("abc/" + trim + "/256", fileName)) {
                    byte[] decode = Base64.decode(loadStickerText(Environment.getExternalStorageDirectory().toString() + AppConstants.appFolder + "abc/" + trim + "/256/" + fileName), 0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    holder.iconView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length, options));
                    return;
                } else {
                    request = Glide.with(this.context).asBitmap();
                    request.load(appConfig.getBaseUrl() + "ABC/" + replaceAll + "/pr/" + fileName.replace(".txt", ".png"));
                    imageView = holder.iconView;
                }
                // Shared tail of both remote branches: the request built above is sent into the
                // row's ImageView.
                request.into(imageView);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false));
        }
    }

    // Colors the header from the palette of the loaded "ABC" banner
    static class AbcBannerListener implements RequestListener<Bitmap> {
        AbcBannerListener() {
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean z) {
            Palette.Swatch swatch = Palette.from(bitmap).generate().getDominantSwatch();
            if (swatch != null) {
                StickersDownloadFragment.paletteContainer.setBackgroundColor(swatch.getRgb());
                StickersDownloadFragment.txtCategoryName.setTextColor(Color.WHITE);
                StickersDownloadFragment.appName.setTextColor(swatch.getBodyTextColor());
                StickersDownloadFragment.textProgress1.setTextColor(swatch.getBodyTextColor());
                StickersDownloadFragment.textProgress.setTextColor(swatch.getBodyTextColor());
                StickersDownloadFragment.btnDownload.setBackgroundColor(swatch.getTitleTextColor());
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException glideException, Object obj, Target<Bitmap> target, boolean z) {
            return false;
        }
    }

    // Colors the header from the palette of the loaded sticker banner
    static class StickerBannerListener implements RequestListener<Bitmap> {
        StickerBannerListener() {
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object obj, Target<Bitmap> target, DataSource dataSource, boolean z) {
            Palette.Swatch swatch = Palette.from(bitmap).generate().getDominantSwatch();
            if (swatch != null) {
                StickersDownloadFragment.paletteContainer.setBackgroundColor(swatch.getRgb());
                StickersDownloadFragment.txtCategoryName.setTextColor(Color.WHITE);
                StickersDownloadFragment.appName.setTextColor(swatch.getBodyTextColor());
                StickersDownloadFragment.textProgress1.setTextColor(swatch.getBodyTextColor());
                StickersDownloadFragment.textProgress.setTextColor(swatch.getBodyTextColor());
                StickersDownloadFragment.btnDownload.setBackgroundColor(swatch.getTitleTextColor());
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException glideException, Object obj, Target<Bitmap> target, boolean z) {
            return false;
        }
    }

    /**
     * Downloads a category zip into "abc/temp/<fileName>" and unpacks it into "abc/<folderName>/".
     * AsyncTask calls onPreExecute on the UI thread, doInBackground on a worker, onProgressUpdate
     * for each publish, and then onPostExecute, or onCancelled instead of it once cancel has been
     * called.
     */
    public class AbcDownloadTask extends AsyncTask<String, String, String> {
        public String url;
        public String fileName;
        public String folderName;

        public AbcDownloadTask(String url, String fileName, String folderName) {
            this.url = url;
            this.fileName = fileName;
            this.folderName = folderName;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                if (StickersDownloadFragment.networkChecker.isConnected()) {
                    if (!new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/temp/" + this.fileName).exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        // Progress is whole percent from long arithmetic. Example: contentLength
                        // 250000 and 125000 bytes read gives 100 * 125000 / 250000 = 50.
                        StickersDownloadFragment.buffer = new byte[1024];
                        StickersDownloadFragment.downloadUrl = new URL(this.url);
                        StickersDownloadFragment.urlConnection = StickersDownloadFragment.downloadUrl.openConnection();
                        StickersDownloadFragment.urlConnection.connect();
                        StickersDownloadFragment.contentLength = StickersDownloadFragment.urlConnection.getContentLength();
                        // openStream opens its own connection, so urlConnection serves only to
                        // read the announced length.
                        StickersDownloadFragment.inputStream = new BufferedInputStream(StickersDownloadFragment.downloadUrl.openStream());
                        StickersDownloadFragment.outputStream = new FileOutputStream(StickersDownloadFragment.getAbcTempFilePath(this.fileName));
                        while (true) {
                            int count = StickersDownloadFragment.inputStream.read(StickersDownloadFragment.buffer);
                            // The loop also ends when cancel has set isCancelled; cancel(true)
                            // from the Cancel button also interrupts the worker thread.
                            if (count != -1 && !isCancelled()) {
                                StickersDownloadFragment.downloadedBytes += (long) count;
                                publishProgress(new String[]{"" + ((int) ((100 * StickersDownloadFragment.downloadedBytes) / ((long) StickersDownloadFragment.contentLength)))});
                                StickersDownloadFragment.outputStream.write(StickersDownloadFragment.buffer, 0, count);
                            } else {
                                StickersDownloadFragment.outputStream.flush();
                                StickersDownloadFragment.outputStream.close();
                                StickersDownloadFragment.inputStream.close();
                                // A stream that ends short of the announced length is a dropped
                                // connection, so the partial zip is not left to be unpacked.
                                if (StickersDownloadFragment.downloadedBytes < StickersDownloadFragment.contentLength) {
                                    new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/temp/" + this.fileName).delete();
                                }
                                StickersDownloadFragment.downloadedBytes = 0;
                                return this.url;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    StickersDownloadFragment.outputStream.close();
                    StickersDownloadFragment.inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/temp/" + this.fileName).delete();
                StickersDownloadFragment.downloadedBytes = 0;
            }
            return this.url;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                File file = new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/temp/" + this.fileName);
                if (file.exists()) {
                    StickersDownloadFragment.unzipArchive(file, StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/" + this.folderName + "/");
                    file.delete();
                    StickersDownloadFragment.btnDownload.setText("Completed");
                    StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
                } else {
                    StickersDownloadFragment.btnDownload.setText(StickersDownloadFragment.networkChecker.isConnected() ? "Fail To Download" : "No Internet Connection");
                    StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
                }
                // Removes by position, not by name, so it assumes this task's name was added
                // first.
                StickersDownloadFragment.downloadingList.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
                // An archive that fails to unpack is dropped, so the next tap downloads it again.
                new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/temp/" + this.fileName).delete();
                StickersDownloadFragment.btnDownload.setText("Fail To Download");
                StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
                // Guarded because the entry may already have been removed before unpacking threw.
                if (!StickersDownloadFragment.downloadingList.isEmpty()) {
                    StickersDownloadFragment.downloadingList.remove(0);
                }
            }
        }

        @Override
        public void onCancelled() {
            Toast.makeText(PhotoEditFragment.getAppContext(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "abc/temp/" + this.fileName).delete();
            StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
            StickersDownloadFragment.downloadingList.remove(0);
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            StickersDownloadFragment.networkChecker = new NetworkChecker(StickersDownloadFragment.this.getActivity());
            StickersDownloadFragment.progressBar.setProgress(0);
            StickersDownloadFragment.textProgress.setText(StickersDownloadFragment.progressBar.getProgress() + "%");
            StickersDownloadFragment.progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(String... progress) {
            try {
                StickersDownloadFragment.progressBar.setProgress(Integer.parseInt(progress[0]));
                StickersDownloadFragment.textProgress.setText(StickersDownloadFragment.progressBar.getProgress() + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts each entry under destDir, creating folders as needed and overwriting existing
     * files. Entries whose canonical path falls outside the target are skipped. destPath ends with
     * a separator, so for a target "abc/Love Day/" an entry resolving into a sibling such as
     * "abc/Love Day2/x" fails the prefix test, and so does "../x".
     */
    public static void unzipArchive(File zipFile, String destDir) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            String destPath = new File(destDir).getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry != null) {
                    File file = new File(destDir, entry.getName());
                    // Skip entries that would end up outside the target folder
                    if (!file.getCanonicalPath().startsWith(destPath)) {
                        continue;
                    }
                    // A directory entry needs its own folder; a file entry needs its parent
                    // folder.
                    File parentDir = entry.isDirectory() ? file : file.getParentFile();
                    // When the folder cannot be made, the FileNotFoundException leaves the loop,
                    // and the caller's catch deletes the zip and shows "Fail To Download".
                    if (!(parentDir.isDirectory() || parentDir.mkdirs())) {
                        throw new FileNotFoundException("Failed to ensure directory: " + parentDir.getAbsolutePath());
                    } else if (!entry.isDirectory()) {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            while (true) {
                                // On a ZipInputStream, read returns -1 at the end of the current
                                // entry, not of the whole archive, so each file copies only its
                                // own bytes.
                                int count = zipInputStream.read(buffer);
                                if (count == -1) {
                                    break;
                                }
                                outputStream.write(buffer, 0, count);
                            }
                        } finally {
                            outputStream.close();
                        }
                    }
                } else {
                    // A null entry means the archive is exhausted; the finally block closes the
                    // stream on both this return and any exception.
                    return;
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Same flow as AbcDownloadTask, but the temp zip goes to the app folder's "temp" folder and
     * unpacks directly into "<folderName>/" through unzipArchiveCopy, where the Sticker-mode
     * adapter looks for icons.
     */
    public class StickerDownloadTask extends AsyncTask<String, String, String> {
        public String folderName;
        public String url;
        public String fileName;

        public StickerDownloadTask(String url, String fileName, String folderName) {
            this.url = url;
            this.fileName = fileName;
            this.folderName = folderName;
        }

        @Override
        public String doInBackground(String... args) {
            try {
                if (StickersDownloadFragment.networkChecker.isConnected()) {
                    if (!new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "/temp/" + this.fileName).exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        StickersDownloadFragment.buffer = new byte[1024];
                        StickersDownloadFragment.downloadUrl = new URL(this.url);
                        StickersDownloadFragment.urlConnection = StickersDownloadFragment.downloadUrl.openConnection();
                        StickersDownloadFragment.urlConnection.connect();
                        StickersDownloadFragment.contentLength = StickersDownloadFragment.urlConnection.getContentLength();
                        StickersDownloadFragment.inputStream = new BufferedInputStream(StickersDownloadFragment.downloadUrl.openStream());
                        StickersDownloadFragment.outputStream = new FileOutputStream(StickersDownloadFragment.getTempFilePath(this.fileName));
                        while (true) {
                            int count = StickersDownloadFragment.inputStream.read(StickersDownloadFragment.buffer);
                            if (count != -1 && !isCancelled()) {
                                StickersDownloadFragment.downloadedBytes += (long) count;
                                // Same whole-percent formula; long arithmetic keeps 100 *
                                // downloadedBytes from overflowing an int for large archives.
                                publishProgress(new String[]{"" + ((int) ((100 * StickersDownloadFragment.downloadedBytes) / ((long) StickersDownloadFragment.contentLength)))});
                                StickersDownloadFragment.outputStream.write(StickersDownloadFragment.buffer, 0, count);
                            } else {
                                StickersDownloadFragment.outputStream.flush();
                                StickersDownloadFragment.outputStream.close();
                                StickersDownloadFragment.inputStream.close();
                                // A stream that ends short of the announced length is a dropped
                                // connection, so the partial zip is not left to be unpacked.
                                if (StickersDownloadFragment.downloadedBytes < StickersDownloadFragment.contentLength) {
                                    new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "temp/" + this.fileName).delete();
                                }
                                StickersDownloadFragment.downloadedBytes = 0;
                                return this.url;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Closes both streams, then deletes the partial zip so onPostExecute reports
                // failure instead of unpacking it.
                e.printStackTrace();
                try {
                    StickersDownloadFragment.outputStream.close();
                    StickersDownloadFragment.inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "temp/" + this.fileName).delete();
                StickersDownloadFragment.downloadedBytes = 0;
            }
            return this.url;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                File file = new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "temp/" + this.fileName);
                if (file.exists()) {
                    StickersDownloadFragment.unzipArchiveCopy(file, StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + this.folderName + "/");
                    file.delete();
                    StickersDownloadFragment.btnDownload.setText("Completed");
                    StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
                } else {
                    StickersDownloadFragment.btnDownload.setText(StickersDownloadFragment.networkChecker.isConnected() ? "Fail To Download" : "No Internet Connection");
                    StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
                }
                StickersDownloadFragment.downloadingList.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
                // An archive that fails to unpack is dropped, so the next tap downloads it again.
                new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "temp/" + this.fileName).delete();
                StickersDownloadFragment.btnDownload.setText("Fail To Download");
                StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
                if (!StickersDownloadFragment.downloadingList.isEmpty()) {
                    StickersDownloadFragment.downloadingList.remove(0);
                }
            }
        }

        @Override
        public void onCancelled() {
            Toast.makeText(PhotoEditFragment.getAppContext(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            new File(StickersDownloadFragment.getStorageDir() + AppConstants.appFolder + "temp/" + this.fileName).delete();
            StickersDownloadFragment.progressLayout.setVisibility(View.GONE);
            StickersDownloadFragment.downloadingList.remove(0);
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            StickersDownloadFragment.networkChecker = new NetworkChecker(StickersDownloadFragment.this.getActivity());
            StickersDownloadFragment.progressBar.setProgress(0);
            StickersDownloadFragment.textProgress.setText(StickersDownloadFragment.progressBar.getProgress() + "%");
            StickersDownloadFragment.progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(String... progress) {
            try {
                StickersDownloadFragment.progressBar.setProgress(Integer.parseInt(progress[0]));
                StickersDownloadFragment.textProgress.setText(StickersDownloadFragment.progressBar.getProgress() + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the "abc/temp" folder when missing, then returns the file path. The mkdirs result is
     * not checked, so a folder that cannot be made surfaces as the FileNotFoundException from
     * FileOutputStream inside doInBackground's catch.
     */
    public static String getAbcTempFilePath(String str) {
        String file = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(file + AppConstants.appFolder + "abc/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        file = Environment.getExternalStorageDirectory() + AppConstants.appFolder + "abc/temp/" + str;
        return file;
    }

    public static NetworkChecker getConnectivity() {
        return networkChecker;
    }

    public static long getDownloadedBytes() {
        return downloadedBytes;
    }

    public static InputStream getInputStream() {
        return inputStream;
    }

    public static int getContentLength() {
        return contentLength;
    }

    public static URLConnection getConnection() {
        return urlConnection;
    }

    public static URL getUrl() {
        return downloadUrl;
    }

    /**
     * Returns the root captured at class load, which both tasks use to build their temp and target
     * paths.
     */
    public static String getStorageDir() {
        return storageDir;
    }

    public static OutputStream getOutputStream() {
        return outputStream;
    }

    public static byte[] getBuffer() {
        return buffer;
    }

    /**
     * Same as getAbcTempFilePath, but for the app folder's own "temp" folder used by
     * StickerDownloadTask.
     */
    public static String getTempFilePath(String str) {
        String file = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(file + AppConstants.appFolder + "/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        file = Environment.getExternalStorageDirectory() + AppConstants.appFolder + "/temp/" + str;
        return file;
    }

    /**
     * Same extraction rules as unzipArchive, with the same canonical-path prefix check and 8 KB
     * copy buffer, called by StickerDownloadTask.
     */
    public static void unzipArchiveCopy(File file, String str) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            String destPath = new File(str).getCanonicalPath() + File.separator;
            byte[] bArr = new byte[8192];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    return;
                }
                File file2 = new File(str, nextEntry.getName());
                // Skip entries that would end up outside the target folder
                if (!file2.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                File parentDir;
                if (nextEntry.isDirectory()) {
                    parentDir = file2;
                } else {
                    parentDir = file2.getParentFile();
                }
                if (parentDir.isDirectory() || parentDir.mkdirs()) {
                    if (!nextEntry.isDirectory()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file2);
                        try {
                            while (true) {
                                int read = zipInputStream.read(bArr);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(bArr, 0, read);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentDir.getAbsolutePath());
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Static so other screens can call it, but it depends on the statics that onCreateView sets.
     * It rebuilds the list and adapter on every call. When the database returns no rows,
     * stickerList.get(0) throws IndexOutOfBoundsException, which this method does not catch.
     */
    public static void showStickerCategory(String str) {
        StickerAdapter adapter;
        int i;
        if (PhotoEditFragment.stickerMode.equals("Sticker")) {
            gridLayoutManager = new GridLayoutManager(fragmentContext, 5);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            stickerList = new ArrayList<>();
            stickerList.addAll(database.loadStickerCategoriesByName(str));
            // Each queued name is compared in turn, so the last entry decides whether the bar
            // shows. The button reads "Please Wait ..." whenever the queue is non-empty, and an
            // empty queue leaves its text unchanged.
            for (int i2 = 0; i2 < downloadingList.size(); i2++) {
                if (str.equals(downloadingList.get(i2))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    btnDownload.setText("Please Wait ...");
                } else {
                    progressLayout.setVisibility(View.GONE);
                    btnDownload.setText("Please Wait ...");
                    Toast.makeText(PhotoEditFragment.getAppContext(), "Other Sticker Downloading in Progress", Toast.LENGTH_SHORT).show();
                }
            }
            txtCategoryName.setText(stickerList.get(0).getName());
            // The banner URL encodes spaces like the previews; placeholder and error both use
            // default_image, and the listener recolors the header once the bitmap arrives.
            RequestBuilder<Bitmap> request = Glide.with(fragmentContext).asBitmap();
            request.load(appConfig.getBaseUrl() + "Stickers/" + stickerList.get(0).getName().trim().replaceAll(" ", "%20") + "/banner.jpg");
            RequestBuilder<Bitmap> bannerRequest = request.apply(new RequestOptions()).placeholder(R.drawable.default_image).error(R.drawable.default_image);
            bannerRequest.listener(new StickerBannerListener());
            bannerRequest.into(previewIcon);
            adapter = new StickerAdapter(stickerList, fragmentContext);
        } else {
            gridLayoutManager = new GridLayoutManager(fragmentContext, 5);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            stickerList = new ArrayList<>();
            stickerList.addAll(database.loadAbcCategories(str));
            for (i = 0; i < downloadingList.size(); i++) {
                if (str.equals(downloadingList.get(i))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    btnDownload.setText("Please Wait ...");
                } else {
                    progressLayout.setVisibility(View.GONE);
                    btnDownload.setText("Please Wait ...");
                    Toast.makeText(PhotoEditFragment.getAppContext(), "Other Sticker Downloading in Progress", Toast.LENGTH_SHORT).show();
                }
            }
            txtCategoryName.setText(stickerList.get(0).getName());

            RequestBuilder<Bitmap> request = Glide.with(fragmentContext).asBitmap();
            request.load(appConfig.getBaseUrl() + "ABC/" + stickerList.get(0).getName().trim().replaceAll(" ", "%20") + "/banner.jpg");
            RequestBuilder<Bitmap> bannerRequest = request.apply(new RequestOptions()).placeholder(R.drawable.default_image).error(R.drawable.default_image);
            bannerRequest.listener(new AbcBannerListener());
            bannerRequest.into(previewIcon);
            adapter = new StickerAdapter(stickerList, fragmentContext);
        }
        // Both branches end by installing a new adapter over the freshly loaded list.
        stickerAdapter = adapter;
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * Like the other static setters, it stores the value and returns it unchanged.
     */
    public static long setBytesDownloaded(long j) {
        downloadedBytes = j;
        return j;
    }

    public static InputStream setInputStream(InputStream inputStream) {
        StickersDownloadFragment.inputStream = inputStream;
        return inputStream;
    }

    public static OutputStream setOutputStream(OutputStream outputStream) {
        StickersDownloadFragment.outputStream = outputStream;
        return outputStream;
    }

    public static URL setURL(URL url) {
        downloadUrl = url;
        return url;
    }

    public static URLConnection setURLConnection(URLConnection connection) {
        urlConnection = connection;
        return connection;
    }

    public static NetworkChecker setConnectivity(NetworkChecker checker) {
        networkChecker = checker;
        return checker;
    }

    public static byte[] setBuffer(byte[] bArr) {
        buffer = bArr;
        return bArr;
    }

    public static int setContentLength(int i) {
        contentLength = i;
        return i;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.xpro_fragment_download_container, viewGroup, false);
        try {
            fragmentContext = getActivity();
            appConfig = new ThemeConfig(getActivity());
            getActivity().setTitle("Sticker Download");
            database = new MelbeRaDatabase(getActivity());
            bindViews(inflate);
            initAdContainer(inflate);
            return inflate;
        } catch (Exception e) {
            e.printStackTrace();
            return inflate;
        }
    }

    /**
     * Caches the views into statics so the static methods, listeners and tasks can reach them;
     * LL_Done starts hidden, and this fragment handles clicks on both the Download and the Cancel
     * control.
     */
    public final void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textProgress = (TextView) view.findViewById(R.id.textProgress);
        textProgress1 = (TextView) view.findViewById(R.id.textProgress1);
        progressLayout = (LinearLayout) view.findViewById(R.id.LL_ProgressBar);
        view.findViewById(R.id.LL_Done).setVisibility(View.GONE);
        paletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        previewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        appName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        recyclerView = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        btnDownload.setOnClickListener(this);
        btnCancel = (ImageView) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    /**
     * downloadingList is created after the ad call inside the same try, so an exception from ad
     * loading skips its creation and is ignored.
     */
    public final void initAdContainer(View view) {
        try {
            this.adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            new NativeAdHelper().loadNativeBanner120(getActivity(), this.adViewContainer);
            downloadingList = new ArrayList<>();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        AsyncTask task;
        if (view.getId()==R.id.btnDownload) {
            if (!btnDownload.getText().toString().equalsIgnoreCase("Completed")) {
                if (PhotoEditFragment.stickerMode.equals("Sticker")) {
                    btnDownload.setText("Please Wait ...");
                    // The queue name comes from row 0 and the folder from the header text;
                    // showStickerCategory sets both from the same row.
                    downloadingList.add(stickerList.get(0).getName());
                    String trim = txtCategoryName.getText().toString().trim();
                    // The URL encodes spaces while the folder keeps the name, so "Love Day"
                    // downloads from ".../Love%20Day/256.zip" into "Love Day/".
                    task = downloadTask = new StickerDownloadTask(appConfig.getBaseUrl() + "Stickers/" + trim.replaceAll(" ", "%20") + "/256.zip", "256.zip", trim);
                    task.execute(new String[0]);
                    return;
                }
                btnDownload.setText("Please Wait ...");
                downloadingList.add(stickerList.get(0).getName());
                String trim = txtCategoryName.getText().toString().trim();
                // Same as the Sticker branch, but the archive comes from "ABC/" and unpacks into
                // "abc/<name>/".
                task = downloadTask = new AbcDownloadTask(appConfig.getBaseUrl() + "ABC/" + trim.replaceAll(" ", "%20") + "/256.zip", "256.zip", trim);
                task.execute(new String[0]);

            }
        }else if (view.getId()==R.id.btn_cancel) {
            // Cancels the running download; its onCancelled drops the partial zip and its entry.
            task = downloadTask;
            // A finished task is not cancelled again. cancel(true) interrupts the worker, and
            // AsyncTask calls onCancelled instead of onPostExecute once doInBackground returns.
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                btnDownload.setText("Download Now");
                task.cancel(true);
            }
        }

    }
}
