/*
 * Shows downloadable sticker or ABC letter categories in a vertical list and opens the download
 * screen for a category that is not on the device yet. Views, context and data source live in
 * static fields so the static loadStickers and the adapter's click handlers can reach them:
 * onCreateView fills them, loadStickers must be called after it, and onDestroy empties them.
 * PhotoEditFragment.stickerMode picks the data set both when loading and when binding rows, so it
 * must not change between the two. Each row reads its downloaded state from the banner file on
 * external storage.
 */
package com.melbera.photoeffects.ModuleFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melbera.photoeffects.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.EffectCategory;
import unnamed.NativeAdHelper;
import unnamed.PhotoEditFragment;
import unnamed.MelbeRaDatabase;
import unnamed.ThemeConfig;

public class XProStickerSupplierFragment extends Fragment {

    public static StickerAdapter adapter;
    public static RecyclerView recyclerView;
    public static ArrayList<EffectCategory> stickers;
    public static MelbeRaDatabase stickerSource;
    public static FrameLayout backgroundFrame;
    public static RelativeLayout mainLayout;
    public static ThemeConfig config;
    /**
     * Compared in onDestroy with the owning activity, so it must be set from getActivity in
     * onCreateView.
     */
    public static Context context;
    public static LinearLayoutManager layoutManager;

    public static void loadStickers() {
        // Only the exact value "Sticker" selects sticker categories; any other mode loads grouped
        // ABC categories, and a null mode throws before anything is set.
        if (PhotoEditFragment.stickerMode.equals("Sticker")) {
            // Each call builds a new layout manager, list and adapter, so reloading shows the
            // fresh category state; it depends on recyclerView, context and stickerSource from
            // onCreateView and throws if called earlier.
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            stickers = new ArrayList<EffectCategory>();
            stickers.addAll(stickerSource.loadStickerCategories());
            adapter = new StickerAdapter(stickers, context);
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            stickers = new ArrayList<EffectCategory>();
            stickers.addAll(stickerSource.loadGroupedAbcCategories());
            adapter = new StickerAdapter(stickers, context);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_sticker_supplier, container, false);
        // A failure in any lookup is only printed and the view is still returned, so later static
        // fields may remain null.
        try {
            // context is set first because onDestroy uses it to tell whether the static fields
            // belong to this fragment's activity.
            context = getActivity();
            config = new ThemeConfig(getActivity());
            getActivity().setTitle("Sticker Supplier");
            recyclerView = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            mainLayout = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            backgroundFrame = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            ((LinearLayout) rootView.findViewById(R.id.LL_Done)).setVisibility(View.GONE);
            stickerSource = new MelbeRaDatabase(getActivity());
            setupAds(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields would otherwise keep this activity and its views alive. They are
        // left alone once a supplier in a newer activity has set them.
        if (context == getActivity()) {
            adapter = null;
            recyclerView = null;
            stickerSource = null;
            backgroundFrame = null;
            mainLayout = null;
            config = null;
            context = null;
            layoutManager = null;
        }
    }

    /**
     * Ad failures are printed and swallowed so they never break view creation.
     */
    public final void setupAds(View v) {
        try {
            RelativeLayout adViewLayout = (RelativeLayout) v.findViewById(R.id.adViewContainer);
            NativeAdHelper admobBanner = new NativeAdHelper();
            admobBanner.loadNativeBanner50(getActivity(), adViewLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one row per EffectCategory from the list it was given; each row's state comes from the
     * banner file and stickerMode at bind time.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
    {
        public Context context;
        public ArrayList<EffectCategory> stickers;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView nameText, freeText, moreText;
            public ImageView downloadIcon;
            public RelativeLayout moreLayout, addLayout;

            public StickerViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.country_photo);
                downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
                nameText = (TextView) view.findViewById(R.id.txtThemeName);
                moreLayout = (RelativeLayout) view.findViewById(R.id.RL_TextMore);
                addLayout = (RelativeLayout) view.findViewById(R.id.LL_Add);
                freeText = (TextView) view.findViewById(R.id.free);
                moreText = (TextView) view.findViewById(R.id.txtSimilarThemeMore);
            }
        }

        public StickerAdapter(ArrayList<EffectCategory> stickers, Context context) {
            this.stickers = stickers;
            this.context = context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);
            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            try {
                // Only the first row carries the 120 native ad; other rows hide the slot so a
                // recycled view does not keep showing it.
                if (position == 0) {
                    holder.addLayout.setVisibility(View.VISIBLE);
                    NativeAdHelper admobBanner = new NativeAdHelper();
                    admobBanner.loadNativeBanner120(context, holder.addLayout);
                } else {
                    holder.addLayout.setVisibility(View.GONE);
                }
                final String nameTag = stickers.get(position).getName();
                holder.nameText.setText(nameTag + "");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (PhotoEditFragment.stickerMode.equals("Sticker")) {
                    // A category counts as downloaded when AppConstants.fileExists finds its
                    // banner.jpg under its name; the ABC branch looks under abc/ instead.
                    if (!AppConstants.fileExists(nameTag, "banner.jpg")) {
                        // The "Free" label is also the flag the click handlers read, so changing
                        // it changes what a tap does.
                        holder.freeText.setText("Free");
                        holder.moreText.setText("Download");
                        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                        // Spaces in the name become %20, so "Love Birds" loads the base URL
                        // followed by Stickers/Love%20Birds/banner.jpg.
                        request.load(config.getBaseUrl() + "Stickers/" + nameTag.replaceAll(" ", "%20") + "/banner.jpg");
                        // default_image shows while loading and when the download fails.
                        RequestBuilder<Bitmap> option = request.apply(new RequestOptions()).placeholder(R.drawable.default_image).error(R.drawable.default_image);
                        option.into(holder.thumbnail);
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.freeText.setText("Done");
                        holder.moreText.setText("Downloaded");
                        // A banner load left from the row's earlier category must not land here.
                        Glide.with(context).clear(holder.thumbnail);
                        // Local banners are read straight from the app folder on external storage,
                        // with the name used as is, spaces included.
                        String path = Environment.getExternalStorageDirectory().toString();
                        Uri uri = Uri.fromFile(new File(path + AppConstants.appFolder + nameTag + "/banner.jpg"));
                        holder.thumbnail.setImageURI(uri);
                    }
                } else {
                    if (!AppConstants.fileExists("abc/" + nameTag, "banner.jpg")) {
                        holder.freeText.setText("Free");
                        holder.moreText.setText("Download");
                        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                        // ABC banners come from the ABC/ folder on the server but are stored
                        // locally under lowercase abc/.
                        request.load(config.getBaseUrl() + "ABC/" + nameTag.replaceAll(" ", "%20") + "/banner.jpg");
                        request.into(holder.thumbnail);
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.freeText.setText("Done");
                        holder.moreText.setText("Downloaded");
                        // A banner load left from the row's earlier category must not land here.
                        Glide.with(context).clear(holder.thumbnail);
                        String path = Environment.getExternalStorageDirectory().toString();
                        Uri uri = Uri.fromFile(new File(path + AppConstants.appFolder + "abc/" + nameTag + "/banner.jpg"));
                        holder.thumbnail.setImageURI(uri);
                    }
                }
                // The handlers capture position and holder from this bind and decide from the
                // label text, not by checking the file again.
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.freeText.getText().toString().equals("Free")) {
                                String themeName = stickers.get(position).getName();

                                // Only files directly inside temp are deleted before the download
                                // screen opens; a subfolder is removed only if it is already
                                // empty.
                                String path = Environment.getExternalStorageDirectory() + AppConstants.appFolder + "temp";
                                File f3 = new File(path);
                                if (f3.isDirectory()) {
                                    String[] children = f3.list();
                                    for (String aChildren : children) {
                                        new File(f3, aChildren).delete();
                                    }
                                }
                                // editMode 10 is set for PhotoEditFragment before the list is
                                // swapped for the download frame.
                                PhotoEditFragment.editMode = 10;
                                mainLayout.setVisibility(View.GONE);
                                backgroundFrame.setVisibility(View.VISIBLE);
                                // StickersDownloadFragment's static button and showStickerCategory
                                // must be ready when a row is tapped; the category name is passed
                                // on unchanged.
                                StickersDownloadFragment.btnDownload.setText("Download");
                                StickersDownloadFragment.showStickerCategory(themeName);
                            } else {
                                // A downloaded row only confirms its state with a short message.
                                Toast.makeText(getContext(StickerAdapter.this), stickers.get(position).getName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // The More area runs the same steps as the thumbnail tap; the two handlers are
                // kept identical.
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            if (holder.freeText.getText().toString().equals("Free")) {
                                String themeName = stickers.get(position).getName();
                                String dirName = themeName;

                                String path = Environment.getExternalStorageDirectory() + AppConstants.appFolder + "temp";
                                File f3 = new File(path);
                                if (f3.isDirectory()) {
                                    String[] children = f3.list();
                                    for (String aChildren : children) {
                                        new File(f3, aChildren).delete();
                                    }
                                }
                                PhotoEditFragment.editMode = 10;
                                mainLayout.setVisibility(View.GONE);
                                backgroundFrame.setVisibility(View.VISIBLE);
                                StickersDownloadFragment.btnDownload.setText("Download");
                                StickersDownloadFragment.showStickerCategory(dirName);
                            } else {
                                Toast.makeText(getContext(StickerAdapter.this), stickers.get(position).getName() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Static helper the click handlers use to reach the adapter's context for their messages.
         */
        public static Context getContext(StickerAdapter adapter) {
            return adapter.context;
        }

        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor; the ad sits inside row 0 rather than
            // adding a row.
            return stickers.size();
        }
    }
}
