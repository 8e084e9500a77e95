/*
 * Shows the saved category's themes as a two-column grid, with a full-width ad row before every
 * sixth theme, and fetches themes on demand. onCreateView sets up views and helpers and loads
 * allItems from the database. LoadThemesTask then builds displayItems off the main thread and
 * installs the grid and ThemeAdapter when it is done. The adapter shows an unpacked theme's local
 * thumbnail or a remote one, and a tap either opens the preview or queues a download. Downloads
 * run one at a time through DownloadManager: the receiver unpacks each zip and nextDownload starts
 * the next queued position.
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

import com.melbera.photoeffects.BokehEffect.activity.BokhePreviewActivity;
import com.melbera.photoeffects.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ThemeFrameFragment extends Fragment
{
    /**
     * Themes in the order the database returns them; created in initViews and filled once in
     * onCreateView.
     */
    public ArrayList<ThemeItem> allItems;
    /**
     * Rows the grid shows: allItems plus inserted ad rows. It is created in onPreExecute and
     * filled in doInBackground, and the adapter is given this same list.
     */
    public ArrayList<ThemeItem> displayItems;
    public ThemeConfig settings;
    public MelbeRaDatabase themeRepository;
    /**
     * Static so that the task's onPostExecute can build its layout manager from it; it is set
     * again on every onCreateView.
     */
    public static Context appContext;
    public TextView headerText;
    public RecyclerView themeRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_frame, container, false);
        appContext = getContext();
        try
        {
            // initViews has to run before the next step, which reads the allItems, settings and
            // themeRepository created there; a failure inside it is only logged.
            initViews(view);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        allItems.addAll(themeRepository.loadPhotoEffects(settings.getCategory()));
        // Started only after allItems is filled, because doInBackground reads it. The empty array
        // argument is not used.
        new LoadThemesTask().execute(new String[0]);
        return view;
    }

    public final void initAdContainer(View v)
    {
        RelativeLayout adContainer = v.findViewById(R.id.adViewContainer);
    }

    public final void initViews(View v)
    {
        RelativeLayout adFrame = v.findViewById(R.id.adViewContainer);
        themeRecyclerView = v.findViewById(R.id.AppAddRecyclerView);
        headerText = v.findViewById(R.id.txtHeaderName);
        headerText.setText("Bokeh Photo Frames");
        initAdContainer(v);
        allItems = new ArrayList();
        // This ThemeConfig only supplies the category for the database query; the adapter creates
        // its own.
        settings = new ThemeConfig(getContext());
        themeRepository = new MelbeRaDatabase(getContext());
    }

    /**
     * Inner, non-static task that reads and writes the fragment's lists and views. onPreExecute
     * runs first on the main thread, so displayItems exists before doInBackground fills it.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadThemesTask
            extends AsyncTask<String, String, String>
    {
        public LoadThemesTask() {}

        @Override
        public String doInBackground(String... params)
        {
            try
            {
                // Worked example: 13 themes give 15 rows. These are themes 0 to 5, an ad row and
                // then theme 6, themes 7 to 11, and an ad row and then theme 12.
                for(int i = 0; i < allItems.size(); i++) {
                    // an ad row goes before every sixth theme
                    if((i % 6 == 0) && i != 0) {
                        // The ad row copies the category, file name and id of the theme that
                        // follows it; only its type "1" marks it as an ad.
                        displayItems.add(new ThemeItem(allItems.get(i).getCategory(), allItems.get(i).getFileName(),
                                "1", allItems.get(i).getId()));
                        displayItems.add(new ThemeItem(allItems.get(i).getCategory(), allItems.get(i).getFileName(),
                                "0", allItems.get(i).getId()));
                    } else {
                        displayItems.add(new ThemeItem(allItems.get(i).getCategory(), allItems.get(i).getFileName(),
                                "0", allItems.get(i).getId()));
                    }
                }
            } catch(Exception e) {
                // A failure leaves displayItems partly filled, and the grid still shows whatever
                // rows were added.
                e.printStackTrace();
            }
            // The result is never read; onPostExecute works from the shared lists.
            return null;
        }

        @Override
        public void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // Runs on the main thread once the list is built, with two columns per row.
            GridLayoutManager mGridLayoutManager
                    = new GridLayoutManager(ThemeFrameFragment.appContext, 2);
            themeRecyclerView.setLayoutManager(mGridLayoutManager);

            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position) {
                    // Ad rows take both columns, so they sit alone on a grid row, and themes take
                    // one. In the example above, positions 0 to 5 fill three grid rows and the ad
                    // at position 6 fills the fourth.
                    if (displayItems.get(position).getType().equals("1"))
                        return 2;
                    return 1;
                }
            });
            // The user may have left before the list was built; the fragment has no context then.
            if (getContext() == null)
                return;
            // The adapter gets displayItems itself, so its positions match the ones the span
            // lookup reads.
            themeRecyclerView.setAdapter(new ThemeAdapter(getContext(), displayItems));
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // A new list for each run, so rows from an earlier view are not kept.
            displayItems = new ArrayList();
        }
    }

    /**
     * Binds theme rows and ad rows and owns the download queue. Its context must be an Activity,
     * because the receiver is registered and the display is read through it.
     */
    public class ThemeAdapter
            extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>
    {
        public int screenWidth;
        public Display display;
        public DownloadManager downloadManager;
        public DownloadManager.Request downloadRequest;
        /**
         * Id of the request enqueued last; the receiver only checks the status of this download.
         */
        public long downloadId;
        /**
         * Adapter positions waiting for a theme download, in tap order, with the one in progress
         * at the head. Rows whose positions are listed here show the progress overlay.
         */
        public ArrayList<Integer> pendingPositions;
        public ArrayList<ThemeItem> themes;
        /**
         * True from the first queued download until the queue is empty; it keeps a second download
         * from starting in parallel.
         */
        public boolean isDownloading = false;
        public int itemHeight;
        public int itemWidth;
        public Context context;
        public ThemeConfig settings;
        /**
         * Trimmed file name of the current download; the receiver uses it to find the zip under
         * temp/.
         */
        public String fileName;
        public Activity activity;
        /**
         * Registered by downloadTheme for ACTION_DOWNLOAD_COMPLETE. The query filters on
         * downloadId, so a broadcast for any other download still looks up the current one, and
         * nothing changes while that one is neither successful nor failed.
         */
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(new long[] { downloadId });
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            // The zip is where downloadTheme told DownloadManager to save it:
                            // appFolder plus temp/ plus fileName on external storage.
                            File from = new File(Environment
                                    .getExternalStorageDirectory() + AppConstants.separator +
                                    AppConstants.appFolder + "temp/" + fileName);
                            // It is unpacked into the category folder, with spaces in the category
                            // written as %20. The adapter checks this same folder for def.json.
                            String to = Environment
                                    .getExternalStorageDirectory() + AppConstants.separator +
                                    AppConstants.appFolder + settings.getCategory().replace(" ", "%20");
                            AppConstants.unzip(from, to);
                            // The zip is removed after unpacking, and the queue moves on whether
                            // or not the delete succeeds.
                            if (!from.delete())
                                downloadRequest.setDescription("Download Complete");
                            nextDownload();
                        } catch(IOException e)
                        {
                            // An unzip failure still advances the queue, so one broken archive
                            // does not stop the rest.
                            e.printStackTrace();
                            nextDownload();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        downloadRequest.setDescription("Download failed");
                        nextDownload();
                    }
                }
                // Closed on every path, including when no row matches the id.
                cursor.close();
            }
        };

        // A theme that finished, or failed to download or unpack, leaves the queue and the next
        // one starts.
        public final void nextDownload()
        {
            try
            {
                // Removes the head, which is the position whose download just ended, since
                // downloadTheme is only ever called for the head.
                pendingPositions.remove(0);
                if (pendingPositions.size() != 0) {
                    downloadTheme(pendingPositions.get(0).intValue());
                } else {
                    isDownloading = false;
                    // The receiver is unregistered only when the queue is empty; the next tap
                    // registers it again through downloadTheme.
                    activity.unregisterReceiver(downloadReceiver);
                }
            } catch(Exception e)
            {
            } finally {
                // Runs even after an exception, so every row reads pendingPositions again and
                // updates its overlay and icon.
                ThemeAdapter.this.notifyDataSetChanged();
            }
        }

        public ThemeAdapter(Context context, ArrayList<ThemeItem> themes)
        {
            // The cast throws ClassCastException unless the context is an Activity.
            this.activity = ((Activity)context);
            this.context = context;
            this.themes = themes;
            this.settings = new ThemeConfig(context);
            this.pendingPositions = new ArrayList();
            new MelbeRaDatabase(context);
            new NetworkChecker(context);
            display = this.activity.getWindowManager().getDefaultDisplay();
            display.getHeight();
            screenWidth = display.getWidth();
            // Multiplying before dividing keeps integer precision. On a screen 1080 pixels wide,
            // an item is 486 wide and 756 high.
            itemWidth = (screenWidth * 45 / 100);
            itemHeight = (screenWidth * 70 / 100);
        }

        @Override
        public int getItemCount() { return themes.size(); }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever rows move.
            return position;
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            try {
                // Ad rows hide the theme card and load a new native ad into their container every
                // time they are bound.
                if (themes.get(position).getType().equals("1")) {
                    holder.cardView.setVisibility(View.GONE);
                    holder.adContainer.setVisibility(View.VISIBLE);
                    NativeAdHelper helper = new NativeAdHelper();
                    helper.loadNativeAd(context, holder.adContainer);
                } else {
                    if (themes.size() == position) {
                        holder.cardView.setVisibility(View.VISIBLE);
                        holder.adContainer.setVisibility(View.GONE);
                        holder.previewImage.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        String root = Environment.getExternalStorageDirectory().toString();
                        String themePath = AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20") + "/" + themes.get(1).getFileName().replaceAll(".zip", "");
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        if (!AppConstants.hasFile(themePath, "def.json")) {
                            Glide.with(context).load(settings.getBaseUrl() + AppConstants.thumbPath + themes.get(1).getFileName().replaceAll(".zip", ".jpg")).into(holder.previewImage);
                        } else {
                            holder.downloadIcon.setVisibility(View.GONE);
                            Uri uri = Uri.fromFile(new File(root + AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20") + "/" + themes.get(1).getFileName().replaceAll(".zip", "") + "/" + themes.get(1).getFileName().replaceAll(".zip", ".jpg")));
                            holder.previewImage.setImageURI(uri);
                        }
                        if (pendingPositions.contains(1)) {
                            holder.progressLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressLayout.setVisibility(View.GONE);
                        }
                        holder.previewImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    String theme = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
                                    if (AppConstants.hasFile(AppConstants.separator + AppConstants.appFolder + settings.getCategory().replace(" ", "%20") + "/" + themes.get(1)
                                            .getFileName().replaceAll(".zip", ""), "def.json"))
                                    {
                                        settings.setThemeName(theme);
                                        BokhePreviewActivity.mode = 2;
                                        BokhePreviewActivity.returnmode = 1;
                                        BokhePreviewActivity.pickImage();
                                    } else {
                                        if (!pendingPositions.contains(position))
                                            pendingPositions.add(Integer.valueOf(position));
                                        if (!isDownloading) {
                                            isDownloading = true;
                                            downloadTheme(position);
                                        }
                                        holder.progressLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Theme row: the card is shown at the size fixed in the constructor, and
                        // the download icon stays visible unless the theme turns out to be
                        // unpacked.
                        holder.cardView.setVisibility(View.VISIBLE);
                        holder.adContainer.setVisibility(View.GONE);
                        holder.previewImage.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        String root = Environment.getExternalStorageDirectory().toString();
                        // The path is relative to external storage. For file "frame 1.zip" in
                        // category "Nature Set", it is separator + appFolder + "Nature%20Set/frame
                        // 1", and a def.json inside marks a fully unpacked theme.
                        String themePath = AppConstants.separator +
                                AppConstants.appFolder + settings.getCategory().replace(" ", "%20")
                                + "/" + themes.get(position).getFileName().replaceAll(".zip", "");
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        // Not unpacked: the thumbnail comes from the base URL plus thumbPath, with
                        // .zip swapped for .jpg, and default_port shows while it loads and on
                        // error.
                        if (!AppConstants.hasFile(themePath, "def.json")) {
                            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                            request.load(settings.getBaseUrl() + AppConstants.thumbPath + themes.get(position).getFileName().replaceAll(".zip", ".jpg"));
                            request.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(holder.previewImage);
                        } else {
                            // Unpacked: the thumbnail is the .jpg inside the theme's own folder,
                            // read from disk.
                            holder.downloadIcon.setVisibility(View.GONE);
                            Uri uri = Uri.fromFile(new File(root + AppConstants.separator +
                                    AppConstants.appFolder + settings.getCategory().replace(" ", "%20")
                                    + "/" + themes.get(position).getFileName()
                                    .replaceAll(".zip", "") + "/" + themes.get(position)
                                    .getFileName().replaceAll(".zip", ".jpg")));
                            holder.previewImage.setImageURI(uri);
                        }
                        // Keeps the overlay correct for queued themes when rows are bound again,
                        // for example after notifyDataSetChanged in nextDownload.
                        if (pendingPositions.contains(position)) {
                            holder.progressLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.progressLayout.setVisibility(View.GONE);
                        }
                        holder.previewImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    String theme = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
                                    // Checked again at tap time, because the theme may have been
                                    // unpacked after the row was bound.
                                    if (AppConstants.hasFile(AppConstants.separator
                                            + AppConstants.appFolder + settings.getCategory().replace(" ", "%20")
                                            + "/" + themes.get(position).getFileName().replaceAll(".zip", ""), "def.json"))
                                    {
                                        // Saves the name, with spaces written as %20, for the
                                        // preview screen, then sets that screen's static modes and
                                        // starts image picking.
                                        settings.setThemeName(theme);
                                        BokhePreviewActivity.mode = 2;
                                        BokhePreviewActivity.returnmode = 1;
                                        BokhePreviewActivity.pickImage();
                                    } else {
                                        // Tapping a theme that is already queued adds no
                                        // duplicate.
                                        if (!pendingPositions.contains(position))
                                            pendingPositions.add(Integer.valueOf(position));
                                        // Only a tap made while nothing is downloading starts a
                                        // download; the others wait in the queue until
                                        // nextDownload reaches them.
                                        if (!isDownloading) {
                                            isDownloading = true;
                                            downloadTheme(position);
                                        }
                                        // The overlay appears at once instead of waiting for the
                                        // next bind.
                                        holder.progressLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout serves ad rows and theme rows; onBindViewHolder switches between them by
            // visibility, so viewType is not used.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bokeh_list_item, parent, false);
            return new ThemeViewHolder(itemView);
        }

        public final void downloadTheme(int position) {
            // Creates the temp folder on first use so DownloadManager has a place to save zips.
            File themeFolder = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder + "temp/");
            if (!themeFolder.exists())
                themeFolder.mkdirs();
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            String theme = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
            fileName = themes.get(position).getFileName();
            fileName = fileName.trim();
            // The server URL uses the untrimmed file name, while the local copy below uses the
            // trimmed name that the receiver also uses.
            Uri requestUri = Uri.parse(settings.getBaseUrl() + AppConstants.zipPath + themes.get(position).getFileName());
            downloadRequest = new DownloadManager.Request(requestUri);
            // Allows Wi-Fi or mobile data but not roaming, and the notification stays after the
            // download completes.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...").setDestinationInExternalPublicDir(AppConstants.separator + AppConstants.appFolder + "temp/", fileName);

            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites downloadId, so from now on the receiver follows only this request.
            downloadId = downloadManager.enqueue(downloadRequest);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on every call; the completion arrives later through downloadReceiver.
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Holds both halves of bokeh_list_item: the theme card with its preview, download icon and
         * progress overlay, and the ad container.
         */
        public class ThemeViewHolder
                extends RecyclerView.ViewHolder
        {
            /**
             * Field initializers run right after super(itemView), so itemView is already set when
             * these lookups run.
             */
            public ImageView previewImage = itemView.findViewById(R.id.ThemePreviewImage);
            public ImageView downloadIcon = itemView.findViewById(R.id.download_icon);
            public FrameLayout progressLayout;
            public CardView cardView;
            public RelativeLayout adContainer;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                ImageView lockIcon = this.itemView.findViewById(R.id.img_lock);
                progressLayout = this.itemView.findViewById(R.id.LL_Progress);
                cardView = this.itemView.findViewById(R.id.card_view);
                adContainer = this.itemView.findViewById(R.id.adViewContainer);
            }
        }
    }
}
