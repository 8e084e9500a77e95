/*
 * Lists the light-leak themes of the stored category in a two-column grid with full-width
 * native-ad rows, and downloads and unpacks a theme on tap. onCreateView runs initViews, fills
 * allThemes from the repository, then LoadThemesTask expands them into themeItems and installs
 * ThemeListAdapter. The adapter treats a theme as installed when its folder holds def.json:
 * tapping one opens the image picker, otherwise its position joins pendingIndexes. Downloads run
 * one at a time: startDownload enqueues the head, downloadReceiver unpacks it, and nextDownload
 * advances the queue.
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

import com.melbera.photoeffects.R;
import com.melbera.photoeffects.LightLeaks.activity.LightLeakesPreviewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LightLeaksFragment extends Fragment {
    public MelbeRaDatabase themeRepository;
    public ThemeConfig prefs;
    /**
     * allThemes holds the repository rows; themeItems is the display list derived from it, with
     * extra ad rows mixed in.
     */
    public ArrayList<ThemeItem> themeItems, allThemes;
    public RecyclerView themeRecycler;
    /**
     * Static so the task's onPostExecute can build the grid layout manager; it is reassigned on
     * every onCreateView.
     */
    public static Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame, container, false);
        appContext = getContext();
        try {
            initViews(view);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Depends on initViews having created allThemes, prefs and themeRepository; the task
        // started next reads allThemes, so it has to be filled before execute.
        allThemes.addAll(themeRepository.loadPhotoEffects(prefs.getCategory()));
        new LoadThemesTask().execute();
        return view;
    }

    public final void initAdView(View mView) {
        RelativeLayout nativeAdHeader = mView.findViewById(R.id.adViewContainer);
    }

    /**
     * Finds the grid and header, then creates the theme list and both helpers anew, so each
     * onCreateView starts from an empty allThemes.
     */
    public final void initViews(View mView) {
        RelativeLayout nativeAdHeader = mView.findViewById(R.id.adViewContainer);
        themeRecycler = mView.findViewById(R.id.AppAddRecyclerView);
        TextView txtHeaderName = (TextView) mView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Light Leaks");
        initAdView(mView);
        allThemes = new ArrayList<>();
        prefs = new ThemeConfig(getContext());
        themeRepository=new MelbeRaDatabase(getContext());
    }


    /**
     * Builds themeItems from allThemes in the background, then wires the grid on the main thread;
     * onPreExecute replaces themeItems so a rerun never appends to an old list.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadThemesTask extends AsyncTask<String, String, String> {

        public LoadThemesTask() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            themeItems = new ArrayList<>();
        }

        @Override
        public String doInBackground(String... url) {
            try {
                // every sixth theme is preceded by an ad row
                for (int i = 0; i < allThemes.size(); i++) {
                    // Example: with 13 themes, positions 6 and 12 each add a type "1" ad row
                    // carrying that theme's fields and then its normal "0" row, giving 15 items;
                    // position 0 gets no ad.
                    if (i % 6 == 0 && i != 0) {
                        themeItems.add(new ThemeItem(allThemes.get(i).getCategory(), allThemes.get(i).getFileName(), "1",allThemes.get(i).getId()));
                        themeItems.add(new ThemeItem(allThemes.get(i).getCategory(), allThemes.get(i).getFileName(), "0",allThemes.get(i).getId()));
                    } else {
                        themeItems.add(new ThemeItem(allThemes.get(i).getCategory(), allThemes.get(i).getFileName(), "0",allThemes.get(i).getId()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            GridLayoutManager mLayoutManager = new GridLayoutManager(appContext, 2);
            themeRecycler.setLayoutManager(mLayoutManager);
            // Type "1" rows span both columns, so each ad fills a row of its own; with items 0 to
            // 5 as themes they fill three rows and the ad at position 6 stands alone. The lookup
            // reads themeItems by position, so it must be the same list the adapter receives.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    if (themeItems.get(i).getType().equals("1")) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            // The user may have left before the list was built; the fragment has no context then.
            if (getContext() == null) {
                return;
            }
            themeRecycler.setAdapter(new ThemeListAdapter(getContext(), themeItems));

        }
    }

    /**
     * Binds theme and ad rows and owns the download queue; pendingIndexes, downloading and the
     * current-download fields are shared by the click listeners, startDownload, downloadReceiver
     * and nextDownload.
     */
    public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {
        public Display display;
        public int itemHeight, itemWidth, displayWidth;
        public ThemeConfig prefs;
        public Context context;
        /**
         * Adapter positions waiting for download in tap order; index 0 is the one in progress, and
         * membership drives the progress overlay on bind.
         */
        public ArrayList<Integer> pendingIndexes;
        public ArrayList<ThemeItem> themes;
        public Activity activity;
        public DownloadManager downloadManager;
        /**
         * Id of the job enqueued last; downloadReceiver queries only this id, so broadcasts for
         * other downloads just re-check this one.
         */
        public long downloadId;
        public DownloadManager.Request downloadRequest;
        /**
         * True from the first queued tap until the queue empties, so further taps only append to
         * pendingIndexes.
         */
        public boolean downloading = false;
        /**
         * Trimmed file name of the current download, shared by the download destination and the
         * zip path downloadReceiver rebuilds.
         */
        public String downloadFileName;

        public ThemeListAdapter(Context c, ArrayList<ThemeItem> mThemes) {
            // c must be an Activity: the cast fails otherwise, and its window manager supplies the
            // display width.
            activity = (Activity) c;
            context = c;
            themes = mThemes;
            prefs = new ThemeConfig(c);
            pendingIndexes = new ArrayList<>();
            new MelbeRaDatabase(c);
            new NetworkChecker(c);
            this.activity = (Activity) context;
            display = this.activity.getWindowManager().getDefaultDisplay();
            display.getHeight();
            displayWidth = display.getWidth();
            // Tiles are 45% of the display width wide and 70% of it high, truncated by integer
            // division: a 1080-pixel display gives 486 by 756.
            itemWidth = ((displayWidth * 45) / 100);
            itemHeight = ((displayWidth * 70) / 100);


        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bokeh_list_item, parent, false);
            return new ThemeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
            // Any exception while binding is printed and the row keeps whatever state it already
            // had.
            try {
                // Ad rows show only the ad container and load a fresh native ad on every bind.
                if (themes.get(position).getType().equals("1")) {
                    holder.cardView.setVisibility(View.GONE);
                    holder.adContainer.setVisibility(View.VISIBLE);
                    NativeAdHelper obj=new NativeAdHelper();
                    obj.loadNativeAd(context,holder.adContainer);
                } else {
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.adContainer.setVisibility(View.GONE);
                    holder.previewImage.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    String extDir = Environment.getExternalStorageDirectory().toString();
                    // Example: category "Light Leaks" and file "sunset.zip" give appFolder +
                    // "Light%20Leaks/sunset"; downloadReceiver unzips into the same %20 category
                    // path, so this check looks where a download lands.
                    String themeFolderPath = AppConstants.separator
                            + AppConstants.appFolder + prefs.getCategory().replace(" ", "%20") +
                            "/" + themes.get(position).getFileName().replaceAll(".zip", "");

                    holder.downloadIcon.setVisibility(View.VISIBLE);

                    // def.json marks an unpacked theme: the download icon is hidden and the JPG
                    // named after the zip is shown from inside the theme folder on external
                    // storage.
                    if (AppConstants.hasFile(themeFolderPath, "def.json")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        Uri imageUri = Uri.fromFile(new File(extDir + AppConstants.separator
                                + AppConstants.appFolder + prefs.getCategory().replace(" ", "%20") + "/" +
                                (themes.get(position).getFileName()).replaceAll(".zip", "") +
                                "/" + themes.get(position).getFileName().replaceAll(".zip", ".jpg")));
                        holder.previewImage.setImageURI(imageUri);
                    } else {

                        // Not yet installed: the thumbnail comes from baseUrl + thumbPath with the
                        // zip name turned into .jpg, with default_port as placeholder and error
                        // image.
                        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                        request.load(prefs.getBaseUrl() + AppConstants.thumbPath + themes.get(position).getFileName().replaceAll(".zip", ".jpg"));
                        request.apply(new RequestOptions()).placeholder(R.drawable.default_port).error(R.drawable.default_port).into(holder.previewImage);
                    }

                    // Rebinding after nextDownload's notifyDataSetChanged clears the overlay for
                    // positions no longer queued.
                    if (pendingIndexes.contains(position)) {
                        holder.progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressLayout.setVisibility(View.GONE);
                    }

                    // position is captured at bind time, so the listener acts on the theme this
                    // row held when it was bound.
                    holder.previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                final String encodedFileName = themes.get(position).getFileName().trim().replaceAll(" ", "%20");

                                boolean fileCheck = AppConstants.hasFile(AppConstants.separator
                                                + AppConstants.appFolder + prefs.getCategory().replace(" ", "%20") +
                                                "/" + themes.get(position).getFileName().replaceAll(".zip", ""),
                                        "def.json");
                                // Installed: the space-encoded name is stored in prefs and the
                                // picker is opened through the preview activity's static fields.
                                if (fileCheck == true) {
                                    prefs.setThemeName(encodedFileName);
                                    LightLeakesPreviewActivity.aspectMode = 2;
                                    LightLeakesPreviewActivity.cropTarget = 1;
                                    LightLeakesPreviewActivity.pickImage();
                                } else {
                                    // Not installed: the position is queued once, and a download
                                    // starts only if no chain is running; otherwise it waits for
                                    // nextDownload to reach it.
                                    if (!pendingIndexes.contains(position)) {
                                        pendingIndexes.add(position);
                                    }
                                    if (downloading == false) {
                                        downloading = true;
                                        startDownload(position);
                                    }
                                    holder.progressLayout.setVisibility(View.VISIBLE);
                                }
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

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row holds both a theme card and an ad container; onBindViewHolder shows one and
         * hides the other.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public ImageView previewImage, downloadIcon;
            public FrameLayout progressLayout;
            public CardView cardView;
            public RelativeLayout adContainer;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                ImageView mLock = (ImageView) itemView.findViewById(R.id.img_lock);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                adContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

            }

        }

        /**
         * Creates the temp folder if needed, enqueues the zip from baseUrl + zipPath + file name
         * into appFolder/temp/ in public external storage over Wi-Fi or mobile data but not
         * roaming, records its id and name, and registers downloadReceiver for completion
         * broadcasts.
         */
        public final void startDownload(final int position) {
            final File temp = new File(Environment.getExternalStorageDirectory()
                    + AppConstants.separator
                    + AppConstants.appFolder + "temp/");

            if (!temp.exists()) {
                temp.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            String encodedFileName = themes.get(position).getFileName().trim().replaceAll(" ", "%20");
            // Set before enqueue, since downloadReceiver rebuilds the zip location from this name.
            downloadFileName = themes.get(position).getFileName();
            downloadFileName = downloadFileName.trim();

            Uri uri = Uri.parse(prefs.getBaseUrl()
                    + AppConstants.zipPath + themes.get(position).getFileName());
            Log.e("Down uri", "Download Uri" + uri);
            downloadRequest = new DownloadManager.Request(uri);
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(AppConstants.separator
                            + AppConstants.appFolder + "temp/", "" + downloadFileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(downloadRequest);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Reads every entry name without extracting and throws IOException if one resolves outside
         * targetDir. Example: with targetDir /x/Cat, entry "../a" resolves to /x/a, which lacks
         * the prefix /x/Cat/; the trailing separator also rejects a sibling such as /x/CatB.
         */
        private void checkEntries(File zipFile, String targetDir) throws IOException {
            String base = new File(targetDir).getCanonicalPath() + File.separator;
            ZipFile zip = new ZipFile(zipFile);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
                    if (!path.startsWith(base)) {
                        throw new IOException("Zip entry outside target folder: " + path);
                    }
                }
            } finally {
                // Closed in finally so the zip is released whether the check passes or throws.
                zip.close();
            }
        }

        /**
         * Runs for every DownloadManager completion, so it looks up the status of downloadId
         * rather than the intent's id; pending, running or paused statuses match no case and
         * change nothing.
         */
        public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));

                // An empty cursor skips straight to close.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            try {
                                downloadRequest.setDescription("Please Wait ...");
                                File zipLocation = new File(Environment.getExternalStorageDirectory()
                                        + AppConstants.separator
                                        + AppConstants.appFolder + "temp/" + downloadFileName);
                                // Unpacks into the category folder with spaces as %20, matching
                                // the path onBindViewHolder checks for def.json.
                                String targetDir = Environment
                                        .getExternalStorageDirectory()
                                        + AppConstants.separator + AppConstants.appFolder + prefs.getCategory().replace(" ", "%20");
                                // If this throws, unzip and deletion are skipped, and the catch
                                // below drops the position from the head of pendingIndexes as a
                                // failed download does.
                                checkEntries(zipLocation, targetDir);
                                AppConstants.unzip(zipLocation, targetDir);
                                // A failed delete leaves the zip in temp/ and only changes the
                                // request description; the queue still advances.
                                boolean deleted = zipLocation.delete();
                                if (!deleted) {
                                    downloadRequest.setDescription("Download Complete");
                                }
                                // move on to the next queued theme, or stop listening when none is left
                                nextDownload();
                            } catch (IOException e) {
                                e.printStackTrace();
                                nextDownload();
                            }
                            break;
                        // On failure the head is dropped and the queue moves on as after a success.
                        case DownloadManager.STATUS_FAILED:
                            // The theme stays uninstalled, so tapping it later queues it again.
                            downloadRequest.setDescription("Download failed");
                            nextDownload();
                            break;
                    }
                }
                c.close();
            }
        };

        /**
         * Drops the head of pendingIndexes after a finished, failed or unpack-failed download and
         * starts the next one, or stops listening when none is left.
         */
        public final void nextDownload() {
            try {
                // On an empty list remove(0) throws; the catch swallows it and the finally still
                // refreshes the rows.
                pendingIndexes.remove(0);
                if (pendingIndexes.size() != 0) {
                    // Re-entering startDownload overwrites downloadId and downloadFileName with
                    // the new head's values.
                    startDownload(pendingIndexes.get(0));
                } else {
                    // Clearing downloading lets the next tap start a new chain; the receiver is
                    // unregistered only here.
                    downloading = false;
                    activity.unregisterReceiver(downloadReceiver);
                }
            } catch (Exception e) {
                // the list is refreshed in finally either way
            } finally {

                notifyDataSetChanged();
            }
        }
    }
}
