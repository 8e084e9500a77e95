/*
 * Shows a two-column grid of photo-effect themes for the configured category, downloads a theme's
 * zip when it is tapped and opens the effect once it is on disk. onCreateView loads the theme rows
 * from the local store, then ThemeLoadTask copies them into the display list, inserting full-width
 * ad rows, and installs ThemeAdapter. Tapping a theme whose thumbnail file is present leads to
 * image picking; otherwise its position joins pendingDownloads, which startDownload and
 * downloadReceiver work through one at a time. The receiver unpacks each finished zip, drops the
 * head of the queue, starts the next download and refreshes the grid.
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
import android.os.AsyncTask;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicPreviewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PipThemeFragment extends Fragment {
    public RecyclerView recyclerView;
    /**
     * Display list built by ThemeLoadTask: the rows of sourceThemes in order plus ad rows of type
     * "1". Adapter positions index this list, not sourceThemes.
     */
    public ArrayList<ThemeItem> themes;
    /**
     * Theme rows as loaded from themeStore, read only by ThemeLoadTask.
     */
    public ArrayList<ThemeItem> sourceThemes;
    public ThemeConfig settings;
    public MelbeRaDatabase themeStore;
    /**
     * Adapter positions waiting for a download, kept free of duplicates by the click handler.
     * Index 0 is treated as the download in progress, and the receiver removes it when that
     * download finishes or fails.
     */
    public ArrayList<Integer> pendingDownloads;
    /**
     * Id returned by enqueue for the current download. The receiver queries only this id, so only
     * one download is tracked at a time.
     */
    public long downloadId;
    /**
     * Trimmed zip name of the current download, used as the file name in the temp folder and by
     * the receiver to find that file for unzipping.
     */
    public String fileName;
    public String urlName;
    public String folderName;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragment = inflater.inflate(com.melbera.photoeffects.R.layout.melbera_fragment_pip, container, false);

        recyclerView = fragment.findViewById(com.melbera.photoeffects.R.id.mainPip);
        ((TextView) fragment.findViewById(com.melbera.photoeffects.R.id.txtHeaderName)).setText("Photo Magic");

        sourceThemes = new ArrayList<>();
        settings = new ThemeConfig(getActivity());
        themeStore = new MelbeRaDatabase(getActivity());
        sourceThemes.addAll(themeStore.loadPhotoEffects(settings.getCategory()));
        pendingDownloads = new ArrayList<>();

        RelativeLayout mBannerAdContainer = fragment.findViewById(com.melbera.photoeffects.R.id.RL_BannerAd);

        // sourceThemes is filled synchronously above, before this background task reads it. The
        // adapter is attached only in onPostExecute, so the grid stays empty until the list is
        // built.
        ThemeLoadTask task = new ThemeLoadTask();
        task.execute();
        initBannerAd(fragment);
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    public class ThemeLoadTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Starts the display list empty on the UI thread before doInBackground appends to it.
            themes = new ArrayList<ThemeItem>();
        }

        @Override
        public String doInBackground(String... strings) {

            try {
                // With 8 source themes the result has 9 rows: themes 0 to 5, then an ad row
                // carrying theme 6's category, file name and id, then themes 6 and 7.
                for (int i = 0; i < sourceThemes.size(); i++) {
                    // Every sixth theme is preceded by an ad slot (type "1")
                    if (i % 6 == 0 && i != 0) {

                        // The ad row copies this theme's data only to fill the constructor.
                        // Binding looks at nothing but its type.
                        themes.add(new ThemeItem(sourceThemes.get(i).getCategory(), sourceThemes.get(i).getFileName(), "1", sourceThemes.get(i).getId()));
                        themes.add(new ThemeItem(sourceThemes.get(i).getCategory(), sourceThemes.get(i).getFileName(), "0", sourceThemes.get(i).getId()));
                    } else {
                        themes.add(new ThemeItem(sourceThemes.get(i).getCategory(), sourceThemes.get(i).getFileName(), "0", sourceThemes.get(i).getId()));
                    }

                }
            } catch (Exception e) {
                // Any exception keeps the rows added so far, and the adapter is still installed
                // with that partial list.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Ad rows span both columns of the two-column grid, so each ad sits alone on its row
            // and themes fill the other rows in pairs.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (themes.get(position).getType().equals("1")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            // The adapter receives this same list object, so it sees every row built above.
            recyclerView.setAdapter(new ThemeAdapter(getActivity(), themes));

        }
    }

    /**
     * Binds display rows to cards, loads thumbnails from disk or the server and runs the download
     * queue. downloading is set when a tap starts the first download and cleared when the queue
     * drains.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        public Context context;
        public ArrayList<ThemeItem> themes;
        public int thumbWidth;
        public int thumbHeight;
        public Display display;
        public Activity activity;
        public int screenWidth;
        public boolean downloading = false;

        public ThemeAdapter(Context context, ArrayList<ThemeItem> themes) {
            this.context = context;
            this.themes = themes;
            // The context is cast to Activity, so the adapter must be built with one. The activity
            // supplies the screen size and, in startDownload, the system service and receiver
            // registration.
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            display.getHeight();
            int h = display.getWidth();
            screenWidth = h;
            // Thumbnails are sized from the screen width alone: on a 1080-pixel-wide display they
            // are 486 by 756 pixels.
            thumbWidth = screenWidth * 45 / 100;
            thumbHeight = screenWidth * 70 / 100;

            new NetworkChecker(context);

        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each bind sets the visibility of both the card and the ad container, so a row shows
         * exactly one of them.
         */
        @Override
        public void onBindViewHolder(PipThemeFragment.ThemeAdapter.ThemeViewHolder _holder, final int position) {
            try {
                if (themes.get(position).getType().equals("1")) {
                    _holder.cardView.setVisibility(View.GONE);
                    _holder.adContainer.setVisibility(View.VISIBLE);
                    // A new native ad load starts on every bind of an ad row.
                    new NativeAdHelper().loadNativeAd(context, _holder.adContainer);
                } else {
                    _holder.cardView.setVisibility(View.VISIBLE);
                    _holder.adContainer.setVisibility(View.GONE);

                    _holder.previewImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
                    final String externalStorage = Environment.getExternalStorageDirectory().toString();
                    // Folder of an unpacked theme, relative to external storage: the separator,
                    // the app folder, the category with spaces as %20, then the file name without
                    // its zip suffix.
                    final String folderPath = AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20") + "/" + themes.get(position).getFileName().replaceAll(".zip", "");
                    try {

                        // A .webp file with the theme's base name inside that folder marks the
                        // theme as downloaded. The click handler uses the same test.
                        if (AppConstants.hasFile(folderPath, themes.get(position).getFileName().replaceAll(".zip", ".webp"))) {

                            _holder.downloadIcon.setVisibility(View.GONE);
                            Uri imageUri = Uri.fromFile(new File(externalStorage + AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20")
                                    + "/" + themes.get(position).getFileName().replaceAll(".zip", "") + "/" + themes.get(position).getFileName().replaceAll(".zip", ".webp")));
                            _holder.previewImage.setImageURI(imageUri);
                        } else {
                            // For a theme not yet downloaded, the .jpg thumbnail is fetched from
                            // the server's Normal folder with spaces encoded as %20. The default
                            // image shows while it loads and if it fails.
                            final RequestBuilder<Bitmap> imageRequest = Glide.with(context).asBitmap();
                            imageRequest.load(settings.getBaseUrl() + AppConstants.thumbPath
                                    + "Normal/" + themes.get(position).getFileName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20"));
                            imageRequest.apply(new RequestOptions())
                                    .placeholder(com.melbera.photoeffects.R.drawable.default_port)
                                    .error(com.melbera.photoeffects.R.drawable.default_port)
                                    .into(_holder.previewImage);

                        }
                        // The progress overlay follows queue membership, so after
                        // notifyDataSetChanged it clears for themes whose download has left the
                        // queue.
                        if (pendingDownloads.contains(position)) {
                            _holder.progressLayout.setVisibility(View.VISIBLE);
                        } else {
                            _holder.progressLayout.setVisibility(View.GONE);
                        }


                        _holder.previewImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String folderName = themes.get(position).getFileName();
                                    final String folderPath = AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20") + "/" + themes.get(position).getFileName().replaceAll(".zip", "");
                                    // The download state is tested again at tap time, because the
                                    // file may have appeared after this row was bound.
                                    if (AppConstants.hasFile(folderPath, themes.get(position).getFileName().replaceAll(".zip", ".webp"))) {

                                        File pdef = new File(externalStorage + folderPath + "/pdef.json");
                                        File sdef = new File(externalStorage + folderPath + "/sdef.json");
                                        // A theme with pdef.json, sdef.json or both opens the same
                                        // way. A downloaded theme with neither file does nothing
                                        // when tapped.
                                        if (pdef.exists() && sdef.exists()) {
                                            settings.setCategory("MagicEffects");
                                            // The stored theme name is the trimmed file name as
                                            // listed, with the zip extension included.
                                            settings.setThemeName(folderName.trim());
                                            // Static fields on the preview activity pass the crop
                                            // mode and next step to pickImage, so they are set
                                            // before the call.
                                            PhotoMagicPreviewActivity.cropMode = 2;
                                            PhotoMagicPreviewActivity.nextStep = 1;
                                            PhotoMagicPreviewActivity.pickImage();
                                        } else if (pdef.exists()) {
                                            settings.setCategory("MagicEffects");
                                            settings.setThemeName(folderName.trim());
                                            PhotoMagicPreviewActivity.cropMode = 2;
                                            PhotoMagicPreviewActivity.nextStep = 1;
                                            PhotoMagicPreviewActivity.pickImage();
                                        } else if (sdef.exists()) {
                                            settings.setCategory("MagicEffects");
                                            settings.setThemeName(folderName.trim());
                                            PhotoMagicPreviewActivity.cropMode = 2;
                                            PhotoMagicPreviewActivity.nextStep = 1;
                                            PhotoMagicPreviewActivity.pickImage();
                                        }
                                    } else {
                                        // Positions are queued even while another download runs.
                                        // contains compares Integer values, so a second tap on a
                                        // queued theme only shows the overlay again.
                                        if (!pendingDownloads.contains(position)) {
                                            pendingDownloads.add(position);
                                        }
                                        // Only the first queued theme starts a download here.
                                        // Later ones are started by the receiver in queue order.
                                        if (!downloading) {
                                            downloading = true;
                                            startDownload(position);
                                        }
                                        _holder.progressLayout.setVisibility(View.VISIBLE);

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
         * Each position is its own view type, so RecyclerView hands a holder back only to the
         * position it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public PipThemeFragment.ThemeAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(com.melbera.photoeffects.R.layout.pip_home_sub_adapter_layout, parent, false);
            context = parent.getContext();

            return new PipThemeFragment.ThemeAdapter.ThemeViewHolder(v);
        }


        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage = itemView.findViewById(com.melbera.photoeffects.R.id.ThemePreviewImage);
            public ImageView downloadIcon = itemView.findViewById(com.melbera.photoeffects.R.id.download_icon);
            public ImageView lockIcon = itemView.findViewById(com.melbera.photoeffects.R.id.lock);
            public FrameLayout progressLayout = itemView.findViewById(com.melbera.photoeffects.R.id.LL_Progress);
            public CardView cardView = (CardView) itemView.findViewById(com.melbera.photoeffects.R.id.card_view);
            public RelativeLayout adContainer = itemView.findViewById(com.melbera.photoeffects.R.id.adViewContainer);

            public ThemeViewHolder(View itemView) {
                super(itemView);
                // Icon sizes and margins are fractions of the screen width. On a 1080-pixel screen
                // the download icon is 32 pixels square, the lock icon 43, and the margins 10. The
                // progress overlay takes the thumbnail's size so it covers it.
                FrameLayout.LayoutParams downloadIconParam = new FrameLayout.LayoutParams(screenWidth * 3 / 100, screenWidth * 3 / 100);
                downloadIconParam.setMargins(screenWidth * 1 / 100, screenWidth * 1 / 100, screenWidth * 1 / 100, 0);
                downloadIcon.setLayoutParams(downloadIconParam);
                FrameLayout.LayoutParams lockIconParam = new FrameLayout.LayoutParams(screenWidth * 4 / 100, screenWidth * 4 / 100);
                lockIconParam.setMargins(screenWidth * 1 / 100, screenWidth * 1 / 100, screenWidth * 1 / 100, 0);
                lockIcon.setLayoutParams(lockIconParam);
                progressLayout.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
            }
        }

        /**
         * Starts the download for one queued position and records its id and file name in the
         * fragment fields that the receiver reads.
         */
        public final void startDownload(final int position) {
            // The zip lands in this temp folder before it is unpacked. The folder is created if it
            // is absent.
            File file = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/");
            if (!file.exists()) {
                file.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            urlName = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
            fileName = themes.get(position).getFileName();
            fileName = fileName.trim();
            folderName = themes.get(position).getCategory().replace(" ", "");
            // The zip URL is the base URL, the zip path and the Normal folder, followed by the
            // untrimmed file name with spaces as %20.
            Uri urlToDownload = Uri.parse(settings.getBaseUrl() + AppConstants.zipPath + "Normal/" + themes.get(position).getFileName().replaceAll(" ", "%20"));
            Log.e("Down uri", "Doenload Uri" + urlToDownload);
            downloadRequest = new DownloadManager.Request(urlToDownload);

            // Downloads over mobile data or Wi-Fi but not while roaming, into temp/ in the public
            // external directory under the trimmed name. The notification stays after completion.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)

                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")

                    .setDescription("Themes Downloading, Please Wait ...")

                    .setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + "temp/", fileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(downloadRequest);
            IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
            // The receiver ignores the broadcast's extras and queries downloadId itself to learn
            // the outcome.
            this.activity.registerReceiver(this.downloadReceiver, intentFilter);
        }

        // Unpacks the finished download, then starts the next queued one
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                // When the tracked download is still pending or running, neither status branch
                // matches and the broadcast changes nothing.
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {

                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            File zipFile = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/" + fileName);
                            // The zip is unpacked into the category folder, with spaces as %20,
                            // which is where binding looks for each theme's folder.
                            AppConstants.unzip(zipFile, Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20"));
                            if (zipFile.delete()) {
                                try {
                                    // remove(0) with an int argument removes by index, taking the
                                    // finished download off the head of the queue rather than the
                                    // value 0.
                                    pendingDownloads.remove(0);
                                    if (pendingDownloads.size() == 0) {
                                        downloading = false;
                                    } else {
                                        startDownload(pendingDownloads.get(0));
                                    }

                                } catch (Exception e) {
                                } finally {
                                    // Rebinding every row updates thumbnails and progress
                                    // overlays. The receiver is unregistered only once nothing is
                                    // left to download.
                                    notifyDataSetChanged();
                                    if (!downloading) unregisterReceiver();
                                }

                            } else {
                                // If the zip can't be deleted, the queue still moves on exactly as
                                // it does after a deletion.
                                downloadRequest.setDescription("Download Complete");
                                try {
                                    pendingDownloads.remove(0);
                                    if (pendingDownloads.size() == 0) {
                                        downloading = false;
                                    } else {
                                        startDownload(pendingDownloads.get(0));
                                    }

                                } catch (Exception e) {
                                } finally {
                                    notifyDataSetChanged();
                                    if (!downloading) unregisterReceiver();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            skipDownload();
                        }

                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                        downloadRequest.setDescription("Download failed");
                        skipDownload();

                    }
                }
                c.close();
            }

            // As on success, a download that failed or can't be unpacked leaves the queue and the
            // next one starts; with the queue empty the receiver is unregistered.
            private void skipDownload() {
                try {
                    pendingDownloads.remove(0);
                    if (pendingDownloads.size() == 0) {
                        downloading = false;
                        unregisterReceiver();
                    } else {
                        startDownload(pendingDownloads.get(0));
                    }
                } catch (Exception e) {
                }
                notifyDataSetChanged();
            }

            // Unregisters from the activity that registered the receiver in startDownload.
            private void unregisterReceiver() {

                activity.unregisterReceiver(downloadReceiver);

            }
        };
    }

    public final void initBannerAd(final View parent) {

        final RelativeLayout mBannerAdContainer = parent.findViewById(com.melbera.photoeffects.R.id.RL_BannerAd);
    }


    static {
        Environment.getExternalStorageDirectory().toString();
    }
}
