/*
 * Feeds an AdapterView filter strip from FilterPreset entries. Thumbnails are made lazily per row.
 * The source is scaled once into smallSource, then each preset's curve file is parsed and applied
 * on the CPU, and the result is cached in thumbs. Selection is kept as an index, and changing it
 * redraws every row so only one row is highlighted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.photoeffects.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The filter strip: each entry shows a small copy of the image with the entry's tone curve
 * applied, and its label; the chosen entry is highlighted.
 */
public class FilterAdapter extends BaseAdapter {
    public static final int THUMB_SIZE = 120;

    public Context context;
    public List<FilterPreset> presets;
    public Bitmap sourceBitmap;
    public Bitmap smallSource;
    /**
     * Holds one cached thumbnail per preset and is sized at construction, so the preset list must
     * not grow afterwards.
     */
    public Bitmap[] thumbs;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public FilterAdapter(Context context, List<FilterPreset> presets, Bitmap sourceBitmap) {
        this.context = context;
        this.presets = presets;
        this.sourceBitmap = sourceBitmap;
        this.thumbs = new Bitmap[presets.size()];
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public FilterPreset getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.filter_list_item, parent, false);
        }
        ImageView thumb = view.findViewById(R.id.imgFilterThumb);
        TextView name = view.findViewById(R.id.txtFilterName);
        thumb.setImageBitmap(thumbnail(position));
        name.setText(presets.get(position).getLabel());
        // Set on every bind, including the transparent case, so a recycled row drops a stale
        // highlight.
        view.setBackgroundColor(position == selectedPosition ? Color.parseColor("#FFC107") : Color.TRANSPARENT);
        return view;
    }

    /** The source scaled down to THUMB_SIZE with the entry's curve applied; made once. */
    public Bitmap thumbnail(int position) {
        if (sourceBitmap == null) {
            return null;
        }
        if (thumbs[position] == null) {
            if (smallSource == null) {
                // The longer side becomes THUMB_SIZE: 1200x800 gives scale 0.1 and a 120x80
                // thumbnail. Math.max(1, ...) keeps a very thin side from rounding to 0, so
                // 3000x10 gives 120x1.
                float scale = (float) THUMB_SIZE / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                smallSource = Bitmap.createScaledBitmap(sourceBitmap,
                        Math.max(1, Math.round(sourceBitmap.getWidth() * scale)),
                        Math.max(1, Math.round(sourceBitmap.getHeight() * scale)), true);
            }
            thumbs[position] = applyCurve(smallSource, presets.get(position).getResId());
        }
        return thumbs[position];
    }

    /**
     * Applies an .acv curve file on the CPU: each colour channel goes through its own curve and
     * then through the composite one. Points are joined by straight lines.
     */
    public Bitmap applyCurve(Bitmap bitmap, int rawRes) {
        int[][] tables = new int[4][];
        // The stream holds one skipped short and then the curve count. Each curve follows as a
        // point count and then its points, each stored y first and then x. Curves past the fourth
        // are read but dropped.
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            DataInputStream data = new DataInputStream(in);
            data.readShort();
            int count = data.readShort();
            for (int c = 0; c < count; c++) {
                int points = data.readShort();
                int[] xs = new int[points];
                int[] ys = new int[points];
                for (int p = 0; p < points; p++) {
                    ys[p] = data.readShort();
                    xs[p] = data.readShort();
                }
                if (c < 4) {
                    tables[c] = table(xs, ys);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A short or malformed file, including one with a negative point count, leaves the
            // thumbnail as the unfiltered image.
            return bitmap;
        }
        for (int c = 0; c < 4; c++) {
            if (tables[c] == null) {
                // A curve the file lacks becomes the identity, so it passes values through
                // unchanged.
                tables[c] = table(new int[]{0, 255}, new int[]{0, 255});
            }
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Curve 1 maps red, curve 2 green and curve 3 blue. Curve 0 is applied after each of
            // them, and alpha is kept.
            int r = tables[0][tables[1][(p >> 16) & 0xff]];
            int g = tables[0][tables[2][(p >> 8) & 0xff]];
            int b = tables[0][tables[3][p & 0xff]];
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        // A new bitmap is returned; the input is not modified.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    static int[] table(int[] xs, int[] ys) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            int k = 0;
            // k stops at xs.length - 2, so values past the last point use the last segment with t
            // clamped to 1, giving that point's y. Values before the first point clamp t to 0.
            while (k < xs.length - 2 && v > xs[k + 1]) {
                k++;
            }
            int x0 = xs[k], x1 = xs[Math.min(k + 1, xs.length - 1)];
            int y0 = ys[k], y1 = ys[Math.min(k + 1, ys.length - 1)];
            float t = x1 == x0 ? 0f : Math.max(0f, Math.min(1f, (v - x0) / (float) (x1 - x0)));
            // E.g. for points (0,0), (128,64), (255,255) at v = 192: k = 1 and t = 64/127, so 64 +
            // 191*64/127 = 160.25, stored as 160. A single point makes x1 == x0 and gives a
            // constant table.
            table[v] = Math.max(0, Math.min(255, Math.round(y0 + (y1 - y0) * t)));
        }
        return table;
    }
}
