/*
 * Binds each category FrameItem to a row and sends a tap to one of two places, depending on the
 * hosting context. The preview comes from the category's first frame. It uses the copy unpacked
 * under the app's themes folder when that exists, and otherwise a jpg fetched from the base URL
 * held by ThemeConfig. Categories with no frames show the default portrait drawable. Inside
 * MagicEffectFrameActivity a tap swaps in a CategoryFrameFragment; anywhere else it starts
 * CategoryWisePhotoFrameActivity. Both receive the category's id and name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melbera.photoeffects.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.melbera.photoeffects.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.melbera.photoeffects.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo-frame category list: one row per category with its name, its number of frames and the
 * preview of its first frame (the downloaded webp, else the server's jpg). Tapping a row opens the
 * category's frames in CategoryWisePhotoFrameActivity, which reads the extras "CID" and "CName", or,
 * in the frame editor, in CategoryFrameFragment, which reads the same arguments.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public Context context;
    public ArrayList<FrameItem> categories;
    /**
     * Read on every bind for the server base URL of the preview images.
     */
    public ThemeConfig preferences;

    public CategoryAdapter(Context context, ArrayList<FrameItem> categories) {
        this.context = context;
        this.categories = categories;
        preferences = new ThemeConfig(context);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_category_row, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final FrameItem category = categories.get(position);
        holder.nameText.setText(category.getCategory());
        // The count is the size of the category's frame list, e.g. 12 frames give "12 Frames".
        holder.countText.setText(category.getFrames().size() + " Frames");
        if (category.getFrames().size() > 0) {
            FrameItem first = category.getFrames().get(0);
            String name = first.getFileName().replace(".zip", "");
            // For category "Love Frames" and first file "heart.zip" the path ends in themesFolder
            // + "LoveFrames/heart/heart.webp": spaces are dropped from the folder and ".zip" is
            // removed from the name.
            File local = new File(Environment.getExternalStorageDirectory() + AppConstants.separator + AppConstants.appFolder
                    + AppConstants.themesFolder + category.getCategory().replace(" ", "") + "/" + name + "/" + name + ".webp");
            if (local.exists()) {
                Glide.with(context).load(local).into(holder.previewImage);
            } else {
                // The same names give baseUrl + "Previews/Love%20Frames/heart.jpg", so here spaces
                // are escaped instead of dropped. The default drawable shows while loading and on
                // failure.
                Glide.with(context).load(preferences.getBaseUrl() + "Previews/" + category.getCategory().replace(" ", "%20") + "/" + name + ".jpg")
                        .placeholder(R.drawable.default_port).error(R.drawable.default_port).into(holder.previewImage);
            }
        } else {
            // Set explicitly because a recycled holder would otherwise keep the previous row's
            // preview.
            holder.previewImage.setImageResource(R.drawable.default_port);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on the context passed to the constructor, so the editor branch runs only
                // when that object is the activity itself.
                if (context instanceof MagicEffectFrameActivity) {
                    // "More" in the frame editor: the category's frames open in place of the list,
                    // over the editor, so a frame chosen there goes onto the photo being edited.
                    Bundle bundle = new Bundle();
                    bundle.putString("CID", category.getId());
                    bundle.putString("CName", category.getCategory());
                    Fragment fragment = new CategoryFrameFragment();
                    fragment.setArguments(bundle);
                    FragmentManager manager = ((MagicEffectFrameActivity) context).getSupportFragmentManager();
                    // The top back-stack entry is popped before the new fragment is added and
                    // recorded, so the frames take the list's place instead of stacking on top of
                    // it.
                    manager.popBackStack();
                    manager.beginTransaction().add(R.id.MainContainer, fragment).addToBackStack(null).commit();
                    return;
                }
                Intent intent = new Intent(context, CategoryWisePhotoFrameActivity.class);
                intent.putExtra("CID", category.getId());
                intent.putExtra("CName", category.getCategory());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public TextView nameText;
        public TextView countText;

        public CategoryViewHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.imgCategoryPreview);
            nameText = view.findViewById(R.id.txtCategoryName);
            countText = view.findViewById(R.id.txtFrameCount);
        }
    }
}
