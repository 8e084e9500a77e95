/*
 * Feeds a RecyclerView of sticker thumbnails read from external storage. Each item's path and name
 * locate a text file under the app folder, in a 256 subfolder, with an extra abc/ prefix unless
 * PhotoEditFragment.stickerMode is "Sticker". readTemplate reads that file and strips every match
 * of the ThemeConfig content marker, and the rest is Base64-decoded into an ARGB_8888 bitmap.
 * Binding shows that bitmap in the row's ImageView, and tapping the row decodes the same file
 * again and passes the bitmap to PhotoEditFragment.setPreviewBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Backing list: getItemCount reports its size, and binding and click handlers index into it by
     * position.
     */
    public ArrayList<StickerItem> stickers;
    /**
     * Supplies the content marker that readTemplate removes before Base64 decoding.
     */
    public ThemeConfig pathHelper;

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;


        public StickerViewHolder(View view) {
            super(view);
            // Caches the row's image view so binding does not search the view tree each time.
            this.icon = (ImageView) view.findViewById(R.id.imgStickerIcon);
        }
    }

    public StickerAdapter(ArrayList<StickerItem> stickers, Context context) {
        this.stickers = stickers;
        this.pathHelper = new ThemeConfig(context);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(final ViewGroup parent, int arg2) {
        // Inflates the row with attachToRoot false, since RecyclerView attaches item views itself.
        View icon = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
        return new StickerViewHolder(icon);

    }


    /**
     * Any failure while binding is printed and swallowed, leaving the holder's image empty.
     */
    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int i) {
        try {

            final String nameStickerpath = stickers.get(i).getPath();
            final String stickername = stickers.get(i).getName();


            // For example, path " cats " and name "s1" give folder "cats/256/" and file storage
            // root + appFolder + "cats/256/s1".
            final String name = nameStickerpath.trim();
            holder.icon.setTag("" + i);
            // A recycled holder still shows its last sticker until this position's image is set.
            holder.icon.setImageDrawable(null);

            if (PhotoEditFragment.stickerMode.equals("Sticker")) {

                // Decoding happens only when fileExists reports the file; otherwise the image
                // stays cleared.
                if (AppConstants.fileExists(name + "/256/", stickername)) {

                    // Flag 0 is Base64.DEFAULT; an input that is not valid Base64 throws and is
                    // caught below.
                    byte[] decodeString = Base64.decode(readTemplate(Environment.getExternalStorageDirectory().toString() + AppConstants.appFolder + name + "/256/" + stickername), 0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length, options);
                    holder.icon.setImageBitmap(decodeByteArray);
                }

            } else {


                // Outside Sticker mode the same layout sits under an extra abc/ folder, for
                // example abc/cats/256/s1.
                if (AppConstants.fileExists("abc/" + name + "/256/", stickername)) {

                    byte[] decodeString = Base64.decode(readTemplate(Environment.getExternalStorageDirectory().toString() + AppConstants.appFolder + "abc/" + name + "/256/" + stickername), 0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length, options);
                    holder.icon.setImageBitmap(decodeByteArray);
                }

            }

            // The listener captures the bind position i and reads the list again when clicked,
            // repeating the same lookup and decode instead of reusing the bound bitmap.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String nameStickerpath = stickers.get(i).getPath();
                        String stickername = stickers.get(i).getName();


                        String name = nameStickerpath.trim();
                        holder.icon.setTag("" + i);
                        byte[] decodeString;
                        BitmapFactory.Options options;
                        Bitmap decodeByteArray;

                        if (PhotoEditFragment.stickerMode.equals("Sticker")) {

                            if (AppConstants.fileExists(name + "/256/", stickername)) {
                                decodeString = Base64.decode(readTemplate(Environment.getExternalStorageDirectory().toString() + AppConstants.appFolder + name + "/256/" + stickername), 0);
                                options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                decodeByteArray = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length, options);
                                // The decoded bitmap goes to the editor's static preview setter;
                                // when the file is missing, a click does nothing.
                                PhotoEditFragment.setPreviewBitmap(decodeByteArray);

                            }
                        } else {

                            if (AppConstants.fileExists("abc/" + name + "/256/", stickername)) {
                                decodeString = Base64.decode(readTemplate(Environment.getExternalStorageDirectory().toString() + AppConstants.appFolder + "abc/" + name + "/256/" + stickername), 0);
                                options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                decodeByteArray = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length, options);
                                PhotoEditFragment.setPreviewBitmap(decodeByteArray);
                            }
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

    /**
     * Reads the whole file in one read sized by available(), decodes it as UTF-8, then removes
     * every match of the trimmed content marker, which replaceAll treats as a regular expression.
     */
    public String readTemplate(String urlTemplate) {
        String json = null;
        try {
            File file = new File(urlTemplate);
            InputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            // After an IOException json is still null, so replaceAll below throws; the bind and
            // click handlers catch and print that.
            e.printStackTrace();
        }

        String b64Mask = pathHelper.getContentMarker().trim();
        json = json.replaceAll(b64Mask, "");

        return json;
    }


}
