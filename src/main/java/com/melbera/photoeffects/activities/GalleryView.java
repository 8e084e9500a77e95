/*
 * Lists the entries of the app's gallery folder as a three-column grid of square thumbnails and
 * opens GalleryFullView for the one that is tapped. onCreate shows a blocking progress dialog,
 * loads the folder synchronously into items through loadImages, and reverses that list. It then
 * either shows the empty view or attaches GalleryAdapter before dismissing the dialog. The adapter
 * and its row holders read items and screenWidth from the enclosing activity. Each thumbnail
 * stores its position as a tag so the click handler can find the file name again.
 */
package com.melbera.photoeffects.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.NativeAdHelper;

/**
 * Grid of the files in the gallery folder on external storage, newest first.
 */
public class GalleryView extends FragmentActivity implements View.OnClickListener {

    public RecyclerView.Adapter adapter;
    public GridLayoutManager layoutManager;
    public LinearLayout emptyView;
    public ArrayList<ImageItem> items;
    public RecyclerView recyclerView;
    /**
     * Display width in pixels, captured once in onCreate. Each grid cell is a third of it on both
     * sides.
     */
    public int screenWidth;
    /**
     * Static, so it belongs to the class rather than one instance. showProgress assigns it, and
     * dismissProgress needs that to have happened first.
     */
    public static ProgressDialog progressDialog;

    /**
     * One gallery entry: the bare file name passed on to GalleryFullView and the file: URI used to
     * draw its thumbnail.
     */
    public class ImageItem {
        public String fileName;
        public Uri fileUri;

        public ImageItem() {
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);

        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);

        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ImageView previewImageView = (ImageView) findViewById(R.id.imgButtonImage);
        previewImageView.setImageResource(R.drawable.ic_home);
        previewImageView.setOnClickListener(this);
        ((TextView) findViewById(R.id.txtHeaderName)).setText("App Gallery");
        this.emptyView = (LinearLayout) findViewById(R.id.LL_NoDataFound);
        this.emptyView.setOnClickListener(this);
        // The dialog is shown before loading. loadImages runs on the main thread, so the dialog is
        // dismissed at the end of this same method.
        showProgress();
        this.items = new ArrayList<>();
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());


        loadBannerAd();

        loadImages();
        // loadImages sorts oldest first by modification time, so reversing puts the newest file at
        // position 0.
        Collections.reverse(this.items);
        // With no items the adapter is never created. The RecyclerView stays empty and the no-data
        // view, which also leads home, stays on screen.
        if (this.items.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.adapter = new GalleryAdapter();
            this.recyclerView.setAdapter(this.adapter);
        }
        dismissProgress();
    }

    public final void loadBannerAd() {
        RelativeLayout bannerLayout = findViewById(R.id.RL_BannerAd);
        NativeAdHelper bannerAdHelper = new NativeAdHelper();
        bannerAdHelper.loadNativeBanner120(GalleryView.this, bannerLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LL_NoDataFound:
            case R.id.imgButtonImage:
                startActivity(new Intent(GalleryView.this, MainActivity.class));
                // MainActivity is started before finishAffinity closes this activity and the ones
                // beneath it in the task.
                finishAffinity();
                return;
            default:
                return;
        }
    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryRowHolder> {
        public GalleryAdapter() {
        }

        @Override
        public GalleryRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new GalleryRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_view_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(GalleryRowHolder galleryRowHolder, int i) {
            Log.e("position", "" + i);
            // Cells are sized square from screenWidth. For example, a 1080-pixel-wide display
            // gives 360 by 360 thumbnails.
            galleryRowHolder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(GalleryView.this.screenWidth / 3, GalleryView.this.screenWidth / 3));
            galleryRowHolder.thumbnail.setImageURI(GalleryView.this.items.get(i).fileUri);
            // The position is kept as a string tag because the holder's click listener is fixed at
            // creation and must still learn which row it is showing.
            galleryRowHolder.thumbnail.setTag("" + i);
        }

        @Override
        public int getItemCount() {
            return GalleryView.this.items.size();
        }

        public class GalleryRowHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;


            public GalleryRowHolder(View rowView) {
                super(rowView);
                this.thumbnail = (ImageView) rowView.findViewById(R.id.ThemePreviewImage);
                this.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent(GalleryView.this, GalleryFullView.class);
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        // Parses the tag back into an index into items, then passes that item's
                        // bare file name as the FileName extra.
                        sb.append(GalleryView.this.items.get(Integer.parseInt(view.getTag().toString())).fileName);
                        in.putExtra("FileName", sb.toString());
                        GalleryView.this.startActivity(in);
                    }
                });
            }
        }
    }

    public void dismissProgress() {

        // Requires showProgress to have run first, since progressDialog is only assigned there.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * show loader
     */
    public void showProgress() {

        progressDialog = new ProgressDialog(GalleryView.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public final void loadImages() {
        try {

            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory()
                    .toString();

            // The folder path is the external storage root joined directly with
            // AppConstants.galleryFolder.
            String targetPath = ExternalStorageDirectoryPath + AppConstants.galleryFolder;
            File targetDirector = new File(targetPath);
            String MEDIA_DATA = MediaStore.Images.Media.DATA;
            String[] proj = new String[]{MEDIA_DATA};

            // listFiles returns null when the path is not a readable directory. Arrays.sort then
            // throws the NullPointerException handled below, which shows the empty view.
            File[] files = targetDirector.listFiles();
            // Sorted ascending by lastModified, so the oldest file comes first until onCreate
            // reverses the list.
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            if (files.length > 0) {

                // Each entry becomes an item with no type check. A failure on one entry is logged
                // and the loop continues.
                for (int i = 0; i < files.length; i++) {
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
                        String dateString = formatter.format(new Date(files[i].lastModified()));
                        ImageItem item = new ImageItem();
                        item.fileName = files[i].getName();
                        item.fileUri = Uri.fromFile(files[i]);
                        items.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (NullPointerException e) {
            // folder missing or unreadable
            emptyView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // ignored
        }
    }
}
