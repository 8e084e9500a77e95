/*
 * Shows the themes of the category saved in ThemeConfig as a two-column grid and downloads missing
 * ones on tap. onCreateView loads allThemes from the database and starts ThemeLoadTask, which
 * builds displayThemes with ad rows mixed in and then installs the grid and ThemeAdapter. The
 * adapter shows a local preview when a theme's folder holds bg.txt and m1.txt and a remote
 * thumbnail otherwise; tapping a downloaded theme opens the preview flow, while tapping a missing
 * one queues its display position in pendingDownloads. Downloads run one at a time through
 * DownloadManager, and downloadReceiver unzips each finished zip, drops the head of the queue and
 * starts the next.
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

import com.melbera.photoeffects.MelbeRa.activities.MelbeRaPreviewActivity;
import com.melbera.photoeffects.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The fields are shared by the fragment, ThemeLoadTask and ThemeAdapter; the download fields
 * describe only the download in progress, which the adapter keeps to one at a time.
 */
public class ThemesFragment extends Fragment {
    public RecyclerView themeRecyclerView;

    /**
     * Rows actually shown: allThemes with ad rows inserted, so its positions differ from allThemes
     * indexes after the first ad.
     */
    public ArrayList<ThemeItem> displayThemes;
    public ArrayList<ThemeItem> allThemes;
    public ThemeConfig configManager;
    public MelbeRaDatabase themeRepository;
    /**
     * Display positions queued for download in tap order; index 0 is the one downloading, and the
     * receiver removes it when that download ends.
     */
    public ArrayList<Integer> pendingDownloads;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    /**
     * Id from the latest enqueue; the receiver queries only this id.
     */
    public long downloadId;
    /**
     * Trimmed name of the zip being downloaded, used both as its destination name and to find it
     * again in the temp folder.
     */
    public String fileName;
    public String encodedFileName;
    public String category;

    static {
        Environment.getExternalStorageDirectory().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.melbera_fragment_pip, container, false);
        this.themeRecyclerView = view.findViewById(R.id.mainPip);

        TextView header = view.findViewById(R.id.txtHeaderName);
        header.setText("Photo Lab");

        this.allThemes = new ArrayList<ThemeItem>();
        this.configManager = new ThemeConfig(this.getActivity());
        this.themeRepository = new MelbeRaDatabase(this.getActivity());
        // allThemes must be filled before ThemeLoadTask starts, since doInBackground copies from
        // it.
        this.allThemes.addAll(this.themeRepository.loadPhotoEffects(this.configManager.getCategory()));
        this.pendingDownloads = new ArrayList<Integer>();


        RelativeLayout adView = view.findViewById(R.id.RL_BannerAd);

        // The grid stays without an adapter until onPostExecute runs on the main thread.
        new ThemeLoadTask().execute();

        this.initBannerAd(view);

        return view;
    }

    public final void initBannerAd(View view) {
        RelativeLayout layout = view.findViewById(R.id.RL_BannerAd);
    }

    /**
     * Builds displayThemes on a worker thread and then configures the grid; onPreExecute creates
     * the list first, so doInBackground always has one to fill.
     */
    @SuppressLint("StaticFieldLeak")
    public class ThemeLoadTask extends AsyncTask<String, String, String> {

        public ThemeLoadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // For 10 themes, indexes 0 to 7 give display positions 0 to 7, index 8 adds an ad
                // row at 8 and its theme at 9, and index 9 lands at 10, for 11 rows. An ad row
                // copies its theme's category, name and id and differs only in type.
                for (int i = 0; i < allThemes.size(); i++) {

                    // every 8th theme is preceded by an ad row (type "1")
                    if (i % 8 == 0 && i != 0) {
                        displayThemes.add(new ThemeItem(allThemes.get(i).getCategory(), allThemes.get(i).getFileName(),
                                "1", allThemes.get(i).getId()));

                        displayThemes.add(new ThemeItem(allThemes.get(i).getCategory(), allThemes.get(i).getFileName(),
                                "0", allThemes.get(i).getId()));
                    } else {
                        displayThemes.add(new ThemeItem(allThemes.get(i).getCategory(), allThemes.get(i).getFileName(),
                                "0", allThemes.get(i).getId()));
                    }
                }


            } catch (Exception e) {
                // Rows added before a failure are still shown.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Two columns, so two theme rows share a line.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

            themeRecyclerView.setLayoutManager(gridLayoutManager);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Reads the same list the adapter gets below, so positions line up.
                    if (displayThemes.get(position).getType().equals("1")) {

                        return 2; // ad rows span the full width
                    }

                    return 1;
                }
            });

            themeRecyclerView.setAdapter(new ThemeAdapter(getActivity(), displayThemes));


        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            displayThemes = new ArrayList<ThemeItem>();
        }


    }

    /**
     * Binds each display row as a native ad or a theme card and runs a one-at-a-time download
     * queue through pendingDownloads, isDownloading and downloadReceiver.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        public ArrayList<ThemeItem> themes;
        public Context context;
        public Display display;
        /**
         * Default display width in pixels; images and icons are sized from it, e.g. 1080 gives a
         * 540 px square preview, a 32 px download icon and a 43 px lock icon.
         */
        public int screenWidth;
        public Activity activity;

        public NetworkChecker networkChecker;

        /**
         * Set by the tap that starts a download and cleared when the queue empties or the device
         * is offline; while set, taps only add to the queue.
         */
        public boolean isDownloading = false;

        public ThemeAdapter(Context context, ArrayList<ThemeItem> themes) {
            this.context = context;
            this.themes = themes;
            // The context must be an Activity; it supplies the display, the download service and
            // receiver registration.
            this.activity = (Activity) context;

            this.display = activity.getWindowManager().getDefaultDisplay();
            this.display.getHeight();
            this.screenWidth = this.display.getWidth();
            int cardViewWidth = (28 * this.screenWidth) / 100;
            this.networkChecker = new NetworkChecker(context);
        }

        @Override
        public int getItemCount() {
            // Counts ad rows too.
            return this.themes.size();
        }


        @Override

        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, final int position) {
            try {
                // Ad rows hide the card, show the ad container and ask NativeAdHelper to fill it
                // on each bind; returning early gives them no click listener.
                if (this.themes.get(position).getType().equals("1")) {

                    holder.cardView.setVisibility(View.GONE);
                    holder.adContainer.setVisibility(View.VISIBLE);

                    NativeAdHelper nativeAdHelper = new NativeAdHelper();
                    nativeAdHelper.loadNativeAd(this.context, holder.adContainer);

                    return;
                }

                holder.cardView.setVisibility(View.VISIBLE);
                holder.adContainer.setVisibility(View.GONE);

                // The preview is a square half the screen width, matching the progress overlay.
                holder.themeImage.setLayoutParams(new FrameLayout.LayoutParams(this.screenWidth / 2, this.screenWidth / 2));

                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.VISIBLE);

                String storageFolderPath = Environment.getExternalStorageDirectory().toString();
                // Spaces in the folder name become %20 and ".zip" is stripped from the theme name.
                // The click handler and the unzip target build the path the same way, so the
                // existence checks agree.
                String themeFolderPath = AppConstants.separator +
                        AppConstants.appFolder +
                        configManager.getCategory().replace(" ", "%20") +
                        "/" +
                        this.themes.get(position).getFileName().replaceAll(".zip", "");

                // A theme counts as downloaded only when its folder holds both bg.txt and m1.txt;
                // otherwise the download icon stays and a remote thumbnail is loaded.
                boolean isBgExist = AppConstants.hasFile(themeFolderPath, "bg.txt");

                if (isBgExist && AppConstants.hasFile(themeFolderPath, "m1.txt")) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    // The local preview is the .jpg named after the zip inside the theme folder,
                    // e.g. Sun.zip in category My Cat gives My%20Cat/Sun/Sun.jpg under the app
                    // folder on external storage.
                    File imgFile = new File(
                            storageFolderPath +
                                    AppConstants.separator +
                                    AppConstants.appFolder +
                                    configManager.getCategory().replace(" ", "%20") +
                                    "/" +
                                    this.themes.get(position).getFileName().replaceAll(".zip", "") +
                                    "/" +
                                    this.themes.get(position).getFileName().replaceAll(".zip", ".jpg")
                    );
                    Uri imageUri = Uri.fromFile(imgFile);
                    holder.themeImage.setImageURI(imageUri);
                } else {
                    // The remote thumbnail URL is the base URL, thumbPath, then the name with .zip
                    // replaced by .jpg; default_port shows while loading and on error.
                    String imagePath = configManager.getBaseUrl() + AppConstants.thumbPath + this.themes.get(position).getFileName().replaceAll(".zip", ".jpg");
                    RequestBuilder<Bitmap> request = Glide.with(this.context)
                            .asBitmap();
                    request.load(imagePath);

                    request.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(holder.themeImage);
                }
                // The overlay follows the queue, so after notifyDataSetChanged only still-queued
                // positions show it.
                if (pendingDownloads.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }
                holder.themeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Trimmed name with spaces as %20, stored as the theme name when a
                            // downloaded theme is opened.
                            String editedFileName = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
                            String category = themes.get(position).getCategory();
                            String themeFolderPath = AppConstants.separator +
                                    AppConstants.appFolder +
                                    configManager.getCategory().replace(" ", "%20") +
                                    "/" +
                                    themes.get(position).getFileName().replaceAll(".zip", "");

                            if (AppConstants.hasFile(themeFolderPath, "bg.txt")
                                    && AppConstants.hasFile(themeFolderPath, "m1.txt")
                            ) {
                                // A downloaded theme is opened instead of queued: the config and
                                // the preview activity's static flags are set before openGallery
                                // is called.
                                configManager.setCategory("MelbeRa");
                                configManager.setThemeName(editedFileName);
                                MelbeRaPreviewActivity.aspectMode = 1;
                                MelbeRaPreviewActivity.navigateFlag = 1;
                                MelbeRaPreviewActivity.openGallery();
                                return;
                            }


                            // Repeated taps on a queued theme don't queue it twice.
                            if (!pendingDownloads.contains(position)) {
                                pendingDownloads.add(position);
                            }

                            // Only a tap with no download running starts one; later taps wait, and
                            // the receiver starts them in order.
                            if (!isDownloading) {
                                isDownloading = true;

                                if (networkChecker.isConnected()) {

                                    downloadTheme(position);
                                }
                                // Offline nothing starts, so the tap is dropped rather than
                                // leaving the queue busy for good.
                                else {
                                    isDownloading = false;
                                    pendingDownloads.remove((Integer) position);
                                    return;
                                }
                            }
                            // Shown for every queued tap, whether its download started now or
                            // waits.
                            holder.progressLayout.setVisibility(View.VISIBLE);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // same position and ad and theme rows never swap holders.
            return position;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_lab_sub_adapter_layout, parent, false);
            // The adapter's context becomes the parent's, which Glide and the ad helper use
            // afterwards.
            this.context = parent.getContext();
            return new ThemeViewHolder(view);
        }


        /**
         * Starts the download for one display position: makes the temp folder, records the name
         * the receiver needs, enqueues base URL plus zipPath plus the file name with
         * DownloadManager and registers downloadReceiver. Called for the first queued tap and
         * again by the receiver for each next position.
         */
        public final void downloadTheme(int position) {
            File dir = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            encodedFileName = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
            fileName = themes.get(position).getFileName();
            fileName = fileName.trim();
            category = themes.get(position).getCategory().replace(" ", "");
            String url = configManager.getBaseUrl() +
                    AppConstants.zipPath +
                    themes.get(position).getFileName();
            Uri uri = Uri.parse(url);
            Log.e("Down uri", "Doenload Uri" +
                    uri);
            downloadRequest = new DownloadManager.Request(uri);
            // Wi-Fi or mobile data, no roaming; the file goes to the temp folder under appFolder
            // in public external storage with the trimmed name, the path the receiver rebuilds.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + "temp/", fileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(downloadRequest);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver hears every completed download, so onReceive checks status by
            // downloadId.
            activity.registerReceiver(downloadReceiver, filter);
        }

        /**
         * On each completion broadcast it looks up the current download: success unzips it into
         * the category folder and advances the queue, failure skips to the next, and other states
         * do nothing.
         */
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();

                query.setFilterById(downloadId);

                Cursor c = downloadManager.query(query);
                // With no row for the id only the cursor is closed.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        try {
                            downloadRequest.setDescription("Please Wait ...");

                            // Same path as the download destination, rebuilt from fileName.
                            File temp = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/" + fileName);

                            // The zip is unpacked into the folder where the adapter looks for
                            // bg.txt and m1.txt.
                            AppConstants.unzip(
                                    temp,
                                    Environment.getExternalStorageDirectory() +
                                            AppConstants.separator +
                                            AppConstants.appFolder +
                                            configManager.getCategory().replace(" ", "%20")
                            );
                            if (!temp.delete()) {

                                downloadRequest.setDescription("Download Complete");
                            }

                            try {
                                // Index 0 is the position that just finished; e.g. queue [3, 5]
                                // becomes [5] and 5 starts, then [] clears isDownloading.
                                pendingDownloads.remove(0);

                                if (pendingDownloads.size() != 0) {
                                    downloadTheme(pendingDownloads.get(0));
                                } else {
                                    isDownloading = false;
                                }
                            } catch (Exception e) {
                                // the finally block refreshes the list and, with the queue empty, unregisters the receiver
                            } finally {
                                // Rebinding lets the finished theme show its local preview and
                                // hides its overlay; the receiver is unregistered once nothing is
                                // downloading.
                                notifyDataSetChanged();
                                if (!isDownloading) activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A zip that fails to unpack is skipped like a failed download.
                            skipDownload();
                        }


                    } else if (status == DownloadManager.STATUS_FAILED) {

                        downloadRequest.setDescription("Download failed");
                        skipDownload();
                    }
                }
                c.close();
            }

            // As on success, a download that failed or can't be unpacked leaves the queue and the
            // next one starts; with the queue empty the receiver is unregistered.
            private void skipDownload() {
                // Exceptions here are ignored so the list is still refreshed.
                try {
                    pendingDownloads.remove(0);
                    if (pendingDownloads.size() != 0) {
                        downloadTheme(pendingDownloads.get(0));
                    } else {
                        isDownloading = false;
                        activity.unregisterReceiver(downloadReceiver);
                    }
                } catch (Exception e) {
                }
                notifyDataSetChanged();
            }
        };

        /**
         * Holds a row's views and sizes its icons and overlay from screenWidth.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView themeImage;
            public ImageView downloadIcon;
            public ImageView lockIcon;

            public RelativeLayout progressLayout;
            public CardView cardView;
            public RelativeLayout adContainer;

            public ThemeViewHolder(View view) {
                super(view);

                this.themeImage = view.findViewById(R.id.ThemePreviewImage);
                this.downloadIcon = view.findViewById(R.id.download_icon);
                this.lockIcon = view.findViewById(R.id.lock);
                this.progressLayout = view.findViewById(R.id.LL_Progress);
                this.cardView = view.findViewById(R.id.card_view);
                this.adContainer = view.findViewById(R.id.adViewContainer);

                FrameLayout.LayoutParams iconParam = new FrameLayout.LayoutParams((3 * screenWidth) / 100, (3 * screenWidth) / 100);
                iconParam.setMargins((1 * screenWidth) / 100, (1 * screenWidth) / 100, (1 * screenWidth) / 100, 0);
                this.downloadIcon.setLayoutParams(iconParam);

                iconParam = new FrameLayout.LayoutParams((4 * screenWidth) / 100, (4 * screenWidth) / 100);
                iconParam.setMargins((1 * screenWidth) / 100, (1 * screenWidth) / 100, (1 * screenWidth) / 100, 0);
                this.lockIcon.setLayoutParams(iconParam);

                // The overlay is the size of the preview image, so it covers it.
                this.progressLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2));

            }
        }
    }


}
