/*
 * Binds a list of magic effects to cards, turning items flagged as ads into native ad slots, and
 * fetches each effect's zip on demand. A tap starts image picking when the effect's unpacked webp
 * preview already exists on external storage. Otherwise the tap marks the item "1", adds its
 * position to the static queue MagicEffectPreviewFragment.tabIndexes, and starts the download if
 * none is running. startDownload records the current item in shared fields, enqueues the zip with
 * DownloadManager and registers downloadReceiver. The receiver unzips the finished file, resets
 * the item to "0" and moves on to the next queued position.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.magic.MagicEffectPreviewFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MagicEffectAdapter extends RecyclerView.Adapter<MagicEffectAdapter.ThemeViewHolder> {
    public Activity activity;
    public Context context;
    public ArrayList<MagicEffect> items;
    public ThemeConfig preferences;
    /**
     * Stays true from the first queued tap until the queue empties; a tap while it is true only
     * queues its position, so one DownloadManager job runs at a time.
     */
    public boolean isDownloading = false;
    public Display display;
    public int screenWidth;
    /**
     * Card size comes from screen width, 45% wide and 70% tall, so a 1080 px screen gives 486 x
     * 756 px; the view holder gives the progress overlay the same size.
     */
    public int itemWidth;
    public int itemHeight;
    public MelbeRaDatabase database;
    /**
     * These describe the download in progress: startDownload overwrites them and the receiver
     * reads them to find the temp zip, so they hold only until the next startDownload call.
     */
    public String fileName = "", categoryFolder = "", baseFolder = "";
    /**
     * Holds the id returned by enqueue; the receiver queries only this id, so a completion
     * broadcast for any other download finds this job not yet finished and changes nothing.
     */
    public long downloadId;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    public String storagePath = Environment.getExternalStorageDirectory().toString();
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Query the DownloadManager to get the status of the download
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // If the query returns no row for the id, nothing changes, and the cursor is still
            // closed below.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        downloadRequest.setDescription("Please Wait ...");
                        // Download is complete
                        File f = new File(storagePath + AppConstants.separator + AppConstants.appFolder + AppConstants.dataFolder + baseFolder + "/" + categoryFolder + "/" + "temp/" + fileName);
                        // Extracts into the category folder, the parent of temp, which is where
                        // onBindViewHolder later looks for <name>/<name>.webp.
                        unzip(f, storagePath + AppConstants.separator + AppConstants.appFolder + AppConstants.dataFolder + baseFolder + "/" + categoryFolder + "/");
                        downloadRequest.setDescription("Download Complete");
                        try {

                            // The zip is deleted only after a complete unzip, and the log line is
                            // written only when the delete succeeded.
                            if (f.exists() && f.delete())
                                Log.e("MagicEffect", " 1");
                            // Any exception raised while advancing the queue is logged here, and
                            // the finally block refreshes the list in every case.
                            nextDownload();
                        } catch (Exception e) {
                            Log.e("MagicEffect", " 2");
                            e.printStackTrace();
                        } finally {
                            notifyDataSetChanged();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("MagicEffect", " 3");
                        nextDownload();
                        notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // Download failed
                    Log.e("MagicEffect", " 4");
                    notifyDataSetChanged();
                    downloadRequest.setDescription("Download failed");

                    nextDownload();
                    notifyDataSetChanged();
                }
            }
            cursor.close();
        }

        // A finished, failed or unpack-failed item leaves the queue: the next one starts, or the
        // flag clears.
        private void nextDownload() {
            // Relies on the head of tabIndexes being the position whose download just ended.
            items.get(MagicEffectPreviewFragment.tabIndexes.get(0)).setDownloadState("0");

            // Writes the reset to the database as well, matching the "1" written when the item was
            // queued.
            database.updateDownloadingStatus(items.get(MagicEffectPreviewFragment.tabIndexes.get(0)).getId(), "0", "MagicEffect");
            MagicEffectPreviewFragment.tabIndexes.remove(0);
            // startDownload registers the receiver again for the next download
            activity.unregisterReceiver(downloadReceiver);
            if (MagicEffectPreviewFragment.tabIndexes.size() != 0) {
                startDownload(MagicEffectPreviewFragment.tabIndexes.get(0));
            } else {
                isDownloading = false;
            }
        }
    };

    /**
     * The Context must be an Activity, since any other context fails the cast; the card sizes are
     * computed once, from the default display.
     */
    public MagicEffectAdapter(Context c, ArrayList<MagicEffect> items) {
        this.context = c;
        this.items = items;
        this.activity = (Activity) context;
        display = this.activity.getWindowManager().getDefaultDisplay();
        display.getHeight();
        preferences = new ThemeConfig(context);
        screenWidth = display.getWidth();
        itemWidth = screenWidth * 45 / 100;
        itemHeight = screenWidth * 70 / 100;
        database = new MelbeRaDatabase(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        try {
            // An item with adFlag "1" hides the card and loads a new native ad into the container
            // each time it is bound.
            if (items.get(i).getAdFlag().equals("1")) {
                {
                    viewHolder.cardView.setVisibility(View.GONE);
                    viewHolder.adContainer.setVisibility(View.VISIBLE);
                    NativeAdHelper nativeAdHelper = new NativeAdHelper();
                    nativeAdHelper.loadNativeAd(context, viewHolder.adContainer);
                }
            } else {
                // The preview is given the fixed card size computed in the constructor.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                viewHolder.previewImage.setLayoutParams(layoutParams);
                viewHolder.cardView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(items.get(i).getFileName().replace(".zip", ""));
                String storagePath = Environment.getExternalStorageDirectory().toString();


                // Relative folder checked for the unpacked effect: category "Neon Glow" with file
                // "Star.zip" gives dataFolder + "MagicEffect/NeonGlow/Star", which must contain
                // "Star.webp".
                String previewFilePath = AppConstants.dataFolder + "MagicEffect/" + items.get(i).getCategory().replace(" ", "") + "/" + items.get(i).getFileName().replaceAll(".zip", "");
                try {
                    if (AppConstants.fileExists(previewFilePath, (items.get(i).getFileName().replaceAll(".zip", ".webp")))) {
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        Uri path = Uri.fromFile(new File((storagePath + AppConstants.separator + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + items.get(i).getCategory().replace(" ", "") + "/" + items.get(i).getFileName().replaceAll(".zip", "") + "/" + items.get(i).getFileName().replaceAll(".zip", ".webp"))));
                        viewHolder.previewImage.setImageURI(path);

                    } else {
                        // With no local preview, the jpg thumbnail is loaded from the server, with
                        // spaces in the category and file name sent as %20; default_port shows
                        // while loading and on error.
                        RequestBuilder<Bitmap> imageRequest = Glide
                                .with(context).asBitmap();
                        imageRequest.load(preferences.getBaseUrl() + "AppsData/MagicEffects/" + AppConstants.thumbPath + items.get(i).getCategory().replace(" ", "%20") + "/" + items.get(i).getFileName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20"));
                        imageRequest.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(viewHolder.previewImage);
                    }
                    // State "1" marks a download that is queued or running, so the overlay stays
                    // across rebinds until nextDownload resets the state.
                    if (items.get(i).getDownloadState().equals("1")) {
                        viewHolder.progressContainer.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressContainer.setVisibility(View.GONE);
                    }

                    // The listener captures the bound position i, so it acts on whatever item is
                    // at that position when the card is tapped.
                    viewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String category = items.get(i).getCategory();
                                String pzipName = items.get(i).getFileName();
                                // Spaces are removed from the category so it matches the folder
                                // names built by startDownload and the receiver.
                                category = category.trim().replaceAll(" ", "");
                                String previewURL = preferences.getBaseUrl() + "AppsData/MagicEffects/" + AppConstants.thumbPath + category.replace(" ", "%20").trim() + "/" + pzipName.replace(".zip", ".jpg").replaceAll(" ", "%20");
                                String previewFilePath = AppConstants.dataFolder + "MagicEffect/" + items.get(i).getCategory().replace(" ", "") + "/" + items.get(i).getFileName().replaceAll(".zip", "");
                                if (AppConstants.fileExists(previewFilePath, (items.get(i).getFileName().replaceAll(".zip", ".webp")))) {
                                    String storagePath = Environment.getExternalStorageDirectory().toString();

                                    String previewImagepath = new File((storagePath + AppConstants.separator + AppConstants.appFolder + AppConstants.dataFolder + "MagicEffect/" + category + "/" + pzipName.replace(".zip", "") + "/" + pzipName.replace(".zip", ".webp"))).getPath();
                                    // Records the chosen category and file name in preferences,
                                    // then starts image picking through the fragment's static
                                    // fields.
                                    preferences.setCategory(items.get(i).getCategory());
                                    preferences.setThemeName(items.get(i).getFileName());
                                    MagicEffectPreviewFragment.pickMode = 1;
                                    MagicEffectPreviewFragment.cropMode = 2;
                                    MagicEffectPreviewFragment.pickImage();
                                } else {
                                    // Queue path: mark the item, add its position only once even
                                    // after repeated taps, and write "1" to the database; a
                                    // download starts only when none is running, and otherwise
                                    // nextDownload reaches this item later.
                                    items.get(i).setDownloadState("1");
                                    if (!MagicEffectPreviewFragment.tabIndexes.contains(i)) {
                                        MagicEffectPreviewFragment.tabIndexes.add(i);
                                    }

                                    database.updateDownloadingStatus(items.get(i).getId(), "1", "MagicEffect");
                                    if (!isDownloading) {
                                        isDownloading = true;
                                        startDownload(i);

                                    }
                                    viewHolder.progressContainer.setVisibility(View.VISIBLE);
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
     * Extracts every entry of the zip under destinationFolder, creating folders as needed. Throws
     * IOException at the first entry that cannot be placed or written, and files from earlier
     * entries remain.
     */
    public void unzip(File file, String destinationFolder) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));

        try {
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." and duplicate separators, so entry paths can be
            // compared against it by prefix.
            String destinationPath = new File(destinationFolder).getCanonicalPath();

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File destinationFile = new File(destinationFolder, zipEntry.getName());
                // Refuse entries that would be written outside the destination folder
                String entryPath = destinationFile.getCanonicalPath();
                // With destination /d/cat, "a/b.webp" becomes /d/cat/a/b.webp and passes, while
                // "../x" becomes /d/x and is rejected; the separator in the prefix also rejects a
                // sibling folder such as /d/catalog.
                if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
                    throw new IOException("Zip entry outside destination folder: " + zipEntry.getName());
                }
                // A directory entry needs its own folder and a file entry needs its parent folder,
                // so entries can arrive in any order.
                File destinationDirectory = zipEntry.isDirectory() ? destinationFile : destinationFile.getParentFile();

                // Fails only when the folder is absent and cannot be created.
                if (!destinationDirectory.isDirectory() && !destinationDirectory.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + destinationDirectory.getAbsolutePath());
                }

                if (zipEntry.isDirectory()) {
                    continue;
                }

                FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
                try {
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive, so each file gets only its own bytes, in 8 KB chunks.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                } finally {
                    fileOutputStream.close();
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_home_sub_adapter_layout, viewGroup, false);
        // Replaces the stored context with the parent's context; the activity field keeps the
        // constructor's Activity, which is used for downloads and receiver registration.
        context = viewGroup.getContext();
        return new ThemeViewHolder(inflate);
    }

    public final void startDownload(int position) {
        // Stores the current download's file name and folders before enqueueing, because the
        // receiver uses these fields to locate the finished file.
        fileName = items.get(position).getFileName();
        categoryFolder = items.get(position).getCategory().replaceAll(" ", "");
        baseFolder = "MagicEffect/";
        // Creates the temp folder before DownloadManager writes into it.
        File downloadDirectory = new File(storagePath + AppConstants.separator + AppConstants.appFolder + AppConstants.dataFolder + baseFolder + "/" + categoryFolder + "/" + "temp/");

        if (!downloadDirectory.exists())
            downloadDirectory.mkdirs();

        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Zip URL built like the thumbnail URL but under zipPath and with the full .zip name:
        // category "Neon Glow" with file "Star Dust.zip" ends in zipPath +
        // "Neon%20Glow/Star%20Dust.zip".
        Uri zipUri = Uri.parse(preferences.getBaseUrl() + "AppsData/MagicEffects/" + AppConstants.zipPath + items.get(position).getCategory().replace(" ", "%20") + "/" + items.get(position).getFileName().replace(" ", "%20"));
        downloadRequest = new DownloadManager.Request(zipUri);
        // The download is allowed over mobile data or Wi-Fi but not while roaming, and is saved in
        // the same temp folder the receiver reads; its notification stays visible after
        // completion.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false).setTitle("Theme Downloading")
                .setDescription("Something useful. Please Wait.")
                .setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + AppConstants.dataFolder + baseFolder + "/" + categoryFolder + "/" + "temp/", fileName);

        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is stored for the receiver's query; each new call replaces it, so only the latest
        // job is tracked.
        downloadId = downloadManager.enqueue(downloadRequest);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered once per download; nextDownload unregisters it before
        // starting the next one, so there is a single registration while the queue runs.
        activity.registerReceiver(downloadReceiver, filter);

    }

    /**
     * Views are looked up in field initializers, which run after super(v) sets itemView, so the
     * constructor body can resize them.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage = (ImageView) itemView
                .findViewById(R.id.ThemePreviewImage);
        public ImageView downloadIcon = (ImageView) itemView
                .findViewById(R.id.download_icon);
        public FrameLayout progressContainer = (FrameLayout) itemView
                .findViewById(R.id.LL_Progress);
        public ImageView lockIcon = (ImageView) itemView
                .findViewById(R.id.lock);
        public CardView cardView = (CardView) itemView
                .findViewById(R.id.card_view);
        public TextView titleView = (TextView) itemView
                .findViewById(R.id.txtTName);

        public RelativeLayout adContainer = (RelativeLayout) itemView
                .findViewById(R.id.adViewContainer);


        public ThemeViewHolder(View v) {
            super(v);
            // The lock and download icons share one square of 4% of screen width with 1% margins;
            // a 1080 px screen gives 43 px icons and 10 px margins by integer division.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 4 / 100, screenWidth * 4 / 100);
            layoutParams.setMargins(screenWidth * 1 / 100, screenWidth * 1 / 100, screenWidth * 1 / 100, 0);
            lockIcon.setLayoutParams(layoutParams);
            downloadIcon.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            // The progress overlay matches the preview size so that it covers the whole card
            // image.
            progressContainer.setLayoutParams(layoutParams2);
        }


    }
}
