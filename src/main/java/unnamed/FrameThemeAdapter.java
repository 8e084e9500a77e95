/*
 * Lists frame themes in a RecyclerView. Rows of type "1" show a native ad. Other rows show a local
 * .webp preview once the theme is unpacked, or else a server .jpg preview. Tapping a theme that is
 * not yet unpacked queues its position and, when idle, starts one DownloadManager job. The
 * receiver unzips the finished archive, deletes it, starts the next queued position and refreshes
 * the list. Tapping an unpacked theme hands it to the editor or the gallery. Only one job runs at
 * a time, and the job fields hold that single active job.
 */
package unnamed;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melbera.photoeffects.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.melbera.photoeffects.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.melbera.photoeffects.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FrameThemeAdapter extends RecyclerView.Adapter<FrameThemeAdapter.FrameViewHolder> {

    /**
     * Starts as the constructor's context, but onCreateViewHolder replaces it with the parent's
     * context, which Glide and the ad loader then use.
     */
    public Context context;
    /**
     * Cast from the constructor's context, so the adapter must be built with an Activity or the
     * constructor throws ClassCastException.
     */
    public Activity activity;
    /**
     * Row data indexed directly by adapter position; the click handler and startDownload also read
     * it by position.
     */
    public ArrayList<FrameItem> themes;
    /**
     * Side length in pixels of the square preview and progress overlay, 30% of display width.
     */
    public int imageSize;
    public Display display;
    public int displayWidth;

    /**
     * True while a DownloadManager job is in flight. Taps made meanwhile only enqueue, and
     * nextDownload clears the flag when the queue empties.
     */
    public boolean downloading = false;
    /**
     * FIFO of adapter positions waiting for download. Index 0 is the active job, which
     * nextDownload removes first. Rows whose position is listed show the progress overlay.
     */
    public ArrayList<Integer> pendingDownloads;
    /**
     * fileName, categoryFolder and folderName describe the current job. downloadReceiver reads them
     * back on completion, and each startDownload call overwrites them.
     */
    public String fileName = "";
    public String categoryFolder = "";
    public String folderName = "";
    /**
     * Captured once at construction; the temp folder, the download destination and the unzip
     * target are all built from it.
     */
    public String storageRoot = Environment.getExternalStorageDirectory().toString();
    /**
     * Handles for the active job, overwritten by each startDownload. The receiver queries the
     * status of downloadId only.
     */
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    public long downloadId;

    public FrameThemeAdapter(Context context, ArrayList<FrameItem> themes) {
        this.context = context;
        this.themes = themes;
        // The window manager is reached through the Activity, which is why the context has to be
        // one.
        activity = (Activity) context;
        this.display = activity.getWindowManager().getDefaultDisplay();
        this.display.getHeight();
        displayWidth = display.getWidth();
        // Example: a display 1080 px wide gives 1080 * 30 / 100 = 324 px previews.
        imageSize = displayWidth * 30 / 100;
        pendingDownloads = new ArrayList<>();
        // Supplies the server base URL for previews and archives, and later records the chosen
        // category and theme.
        preferences = new ThemeConfig(context);
    }

    public ThemeConfig preferences;


    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // The context comes from the RecyclerView itself, so Glide and ad loading use the context
        // the list is attached to.
        context = parent.getContext();
        return new FrameViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final FrameViewHolder holder, final int position) {
        try {
            // Type "1" marks an ad slot. A null type throws here, and the outer catch swallows it,
            // leaving the row as it was.
            if (themes.get(position).getType().equals("1")) {
                holder.cardView.setVisibility(View.GONE);
                holder.adsContainer.setVisibility(View.VISIBLE);
                // A new helper and ad request are made on every bind of an ad row, including
                // rebinds after notifyDataSetChanged.
                NativeAdHelper nativeAdHelper = new NativeAdHelper();
                nativeAdHelper.loadNativeAd(context, holder.adsContainer);


            } else {

                holder.cardView.setVisibility(View.VISIBLE);
                holder.adsContainer.setVisibility(View.GONE);
                final FrameItem item = themes.get(position);
                // Resets the preview to imageSize square on each bind, so the image and the
                // overlay built in the holder match.
                holder.previewImage.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
                holder.ratingText.setText(themes.get(position).getRating());

                holder.downloadIcon.setVisibility(View.VISIBLE);
                // Looks for the unpacked preview at themesFolder + category without spaces + "/" +
                // name without ".zip", file name + ".webp". Example: "Love Frames" and "f1.zip"
                // give folder "LoveFrames/f1" and file "f1.webp".
                if (AppConstants.fileExists(AppConstants.themesFolder + item.getCategory().replace(" ", "") + "/" + item.getFileName().replaceAll(".zip", ""), item.getFileName().replaceAll(".zip", ".webp"))) {

                    holder.downloadIcon.setVisibility(View.GONE);
                    String s = Environment.getExternalStorageDirectory().toString();
                    // The absolute path uses the same "PhotoFrames/" + category + name layout that
                    // startDownload and the receiver unzip into.
                    File myFile = new File(s + AppConstants.separator + AppConstants.appFolder + "PhotoFrames/" + item.getCategory().replaceAll(" ", "") + "/" + item.getFileName().replaceAll(".zip", "") + "/" + item.getFileName().replaceAll(".zip", ".webp"));
                    Uri uri = Uri.fromFile(myFile);
                    holder.previewImage.setImageURI(uri);
                } else {
                    // The remote preview uses %20 for spaces, since it is a URL. Example: "Love
                    // Frames", "f1.zip" gives base + "Previews/Love%20Frames/f1.jpg".
                    final RequestBuilder<Bitmap> imageRequest = Glide.with(context).asBitmap();
                    imageRequest.load(preferences.getBaseUrl() + "Previews/" + item.getCategory().replaceAll(" ", "%20") + "/" + item.getFileName().replaceAll(".zip", ".jpg"));
                    imageRequest.into(holder.previewImage);
                }
                // Every queued position, active or waiting, keeps its overlay across rebinds until
                // the receiver removes it and refreshes.
                if (pendingDownloads.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The listener captures the position at bind time, so a tap acts on the theme
                // bound at that moment.
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String folder = themes.get(position).getCategory();
                            String filename = themes.get(position).getFileName();
                            folder = folder.trim().replaceAll(" ", "");
                            String previewUrl = preferences.getBaseUrl() + "BigPr/" + item.getCategory().replaceAll(" ", "%20") + "/" + item.getFileName().replaceAll(".zip", ".jpg");
                            // Checks again at tap time, because the theme may have been unpacked
                            // since the row was bound.
                            if (!AppConstants.fileExists(AppConstants.themesFolder + themes.get(position).getCategory().replace(" ", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ""), themes.get(position).getFileName().replaceAll(".zip", ".webp"))) {
                                // Repeated taps on the same theme do not enqueue it twice.
                                if (!pendingDownloads.contains(position)) {
                                    pendingDownloads.add(position);
                                }

                                // When a job is already running, the position just waits in the
                                // queue until nextDownload reaches it.
                                if (!downloading) {

                                    downloading = true;
                                    startDownload(position);

                                }
                                // Shows the overlay at once, without waiting for a rebind.
                                holder.progressLayout.setVisibility(View.VISIBLE);

                            } else {
                                // A downloaded theme is opened: its folder (spaces removed) and
                                // file name are stored in ThemeConfig. In the frame editor the
                                // frame is put on the photo and the list closes; in the category
                                // screen the gallery opens for a square crop.
                                String s = Environment.getExternalStorageDirectory().toString();
                                File myFile = new File(s + AppConstants.separator + AppConstants.appFolder + AppConstants.themesFolder + folder + "/" + filename.replace(".zip", "") + "/" + filename.replace(".zip", ".webp"));
                                preferences.setCategory(themes.get(position).getCategory().replace(" ", ""));
                                preferences.setThemeName(themes.get(position).getFileName());
                                if (activity instanceof MagicEffectFrameActivity) {
                                    MagicFrameFragment.showProgress();
                                    MagicFrameFragment.magicEffectLayout.removeAllViews();
                                    MagicFrameFragment.loadFrameLayers(themes.get(position).getFileName());
                                    MagicFrameFragment.reloadMasks();
                                    MagicFrameFragment.loadFrameList(folder);
                                    ((MagicEffectFrameActivity) activity).getSupportFragmentManager().popBackStack();
                                } else {
                                    CategoryWisePhotoFrameActivity.cropMode = 1;
                                    CategoryWisePhotoFrameActivity.openGallery();
                                }
                            }

                        } catch (Exception e) {
                            // Failures while opening or queuing a theme are printed and otherwise
                            // ignored, so the tap has no visible effect.
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position;
        // onCreateViewHolder ignores the type.
        return position;
    }


    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever items move.
        return position;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set when this
         * lookup happens.
         */
        public CardView cardView = itemView.findViewById(R.id.card_view);
        public TextView ratingText;
        public ImageView previewImage;
        public ImageView downloadIcon;
        public FrameLayout progressLayout;
        public LinearLayout adsContainer;

        public FrameViewHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.ThemeName);
            ratingText = itemView.findViewById(R.id.ThemeRating);
            previewImage = itemView.findViewById(R.id.ThemePreviewImage);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            progressLayout = itemView.findViewById(R.id.LL_Progress);
            adsContainer = itemView.findViewById(R.id.LL_AdsContainer);

            // The overlay is sized from the outer adapter's imageSize, so it covers the square
            // preview exactly.
            progressLayout.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));

        }
    }


    /**
     * Precondition: downloadReceiver must not be registered yet. The first call comes from a tap
     * while idle, and later calls come from nextDownload after it unregisters.
     */
    public final void startDownload(final int position) {
        fileName = themes.get(position).getFileName();
        // The local folder drops spaces from the category, while the URL below keeps them as %20.
        // Both forms come from the same category string.
        categoryFolder = themes.get(position).getCategory().replaceAll(" ", "");
        folderName = "PhotoFrames/";
        // Temp folder for the archive; it matches the destination given to DownloadManager below
        // and the path the receiver reads back.
        File myFolder = new File(storageRoot + AppConstants.separator + AppConstants.appFolder + folderName + "/" + categoryFolder + "/temp/");
        if (!myFolder.exists()) {
            myFolder.mkdirs();
        }
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Example: base + themesFolder + "Love%20Frames/f%201.zip" for category "Love Frames" and
        // file "f 1.zip".
        Uri downloadUri = Uri.parse(preferences.getBaseUrl() + AppConstants.themesFolder + themes.get(position).getCategory().replace(" ", "%20") + "/" + themes.get(position).getFileName().replace(" ", "%20"));
        downloadRequest = new DownloadManager.Request(downloadUri);
        // Allows Wi-Fi or mobile data but not roaming, and saves to the temp folder relative to
        // the public external storage root.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Theme Downloading")
                .setDescription("Something useful. Please Wait.")
                .setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + folderName + "/" + categoryFolder + "/temp/", fileName);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is kept so that the receiver checks this job's status and no other's.
        downloadId = downloadManager.enqueue(downloadRequest);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver listens for every download-complete broadcast and is registered once per
        // job.
        activity.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Streams each archive entry to a file under _targetLocation, creating folders as needed and
     * copying 8 KB at a time.
     */
    public void unzip(File _zipFile, String _targetLocation) throws IOException {
        ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
        try {
            byte[] buffer = new byte[8192];
            // The trailing separator makes the prefix check exact. Target "/a/b/" does not match a
            // sibling such as "/a/bc/x".
            String canonicalTarget = new File(_targetLocation).getCanonicalPath() + File.separator;
            for (ZipEntry nextEntry = zipStream.getNextEntry(); nextEntry != null; nextEntry = zipStream.getNextEntry()) {
                File entryFile = new File(_targetLocation, nextEntry.getName());
                // Skip entries whose path would leave the target folder
                if (!entryFile.getCanonicalPath().startsWith(canonicalTarget)) continue;
                // A directory entry needs itself created, while a file entry needs its parent
                // folder.
                File entryDirType = nextEntry.isDirectory() ? entryFile : entryFile.getParentFile();

                // A folder that cannot be created throws and stops the remaining entries. The
                // receiver's IOException branch still moves the queue on.
                if (!entryDirType.isDirectory() && !entryDirType.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + entryDirType.getAbsolutePath());

                if (nextEntry.isDirectory()) continue;
                FileOutputStream fileOutputStream = new FileOutputStream(entryFile);

                try {
                    int countBytes;
                    // read returns -1 at the end of the current entry, not the archive, so each
                    // file gets only its own bytes.
                    while ((countBytes = zipStream.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, countBytes);
                } finally {
                    fileOutputStream.close();
                }
            }
        } finally {
            zipStream.close();
        }
    }

    /**
     * Runs for any download-complete broadcast but only looks at the stored downloadId, so another
     * app's download just re-reads this job's status.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // An empty cursor, such as a job removed from DownloadManager, does nothing and leaves
            // the queue as it was.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                switch (status) {

                    // On success the archive is unzipped into the category folder, the zip is
                    // deleted, the queue advances and the rows rebind.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            File myFile = new File(storageRoot + AppConstants.separator + AppConstants.appFolder + folderName + "/" + categoryFolder + "/temp/" + fileName);
                            // Entries land under the category folder. The .webp check in
                            // onBindViewHolder finds them only if the archive holds a folder named
                            // like the zip without ".zip".
                            unzip(myFile, storageRoot + AppConstants.separator + AppConstants.appFolder + folderName + "/" + categoryFolder + "/");
                            downloadRequest.setDescription("Download Complete");
                            try {
                                if (myFile.exists()) {
                                    if (myFile.delete()) {
                                        Log.e("TAG", " 1");
                                    }
                                }
                                // Advancing inside the inner try means an exception while starting
                                // the next job is logged, and the finally block still refreshes
                                // the rows.
                                nextDownload();
                            } catch (Exception e) {
                                Log.e("TAG", " 2");
                                e.printStackTrace();
                            } finally {

                                notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("TAG", " 7");
                            nextDownload();
                            notifyDataSetChanged();
                        }
                        break;
                    // A failed job is dropped and the next one starts. The case then falls into
                    // default, which only breaks.
                    case DownloadManager.STATUS_FAILED:
                        Log.e("TAG", " 8");
                        notifyDataSetChanged();
                        downloadRequest.setDescription("Download failed");
                        nextDownload();
                        notifyDataSetChanged();
                    // Pending, running or paused statuses do nothing, and the receiver stays
                    // registered until a final status arrives.
                    default:
                        break;
                }
            }
            c.close();
        }

        // A finished, failed or unpack-failed job leaves the queue: the next one starts, or the
        // flag clears.
        private void nextDownload() {
            // remove(0) is the index overload and drops the head, which is the job that just
            // ended.
            pendingDownloads.remove(0);
            // startDownload registers the receiver again for the next job
            activity.unregisterReceiver(downloadReceiver);
            if (pendingDownloads.size() != 0) {   // Checks if there are any pending downloads
                // The new head becomes the active job; startDownload overwrites the job fields and
                // registers the receiver again.
                startDownload(pendingDownloads.get(0));
            } else {
                // With the queue empty, the next tap on an unpacked-missing theme starts a fresh
                // job.
                downloading = false;
            }
        }
    };

}
