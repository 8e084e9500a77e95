/*
 * Lists FontItem assets as text samples in a RecyclerView and tracks the selected row. Each bind
 * loads the row's Typeface from assets. A tap records the row and applies that same Typeface to
 * the static PhotoEditFragment.textBubble when it is set. It then redraws every row so the yellow
 * highlight moves.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.R;

import java.util.List;

/**
 * The text tool's font strip: each row shows a sample in its font, and a tap sets that font on
 * the editor's text bubble.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    public List<FontItem> fonts;
    public Context context;
    /**
     * Stays -1 until the first tap, so no row starts highlighted.
     */
    public int selected = -1;

    public FontAdapter(List<FontItem> fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        public TextView sample;

        public FontHolder(View view) {
            super(view);
            sample = view.findViewById(R.id.txtFontSample);
        }
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_item, parent, false);
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontHolder holder, int position) {
        final Typeface typeface = typefaceAt(position);
        holder.sample.setTypeface(typeface);
        holder.sample.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
        holder.sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the holder's position may have changed after binding.
                selected = holder.getAdapterPosition();
                if (PhotoEditFragment.textBubble != null) {
                    PhotoEditFragment.textBubble.setTypeface(typeface);
                }
                // Rebinds every row so the previously selected one turns white again.
                notifyDataSetChanged();
            }
        });
    }

    /** The font of the row, or the default font when the asset cannot be read as one. */
    public Typeface typefaceAt(int position) {
        try {
            return Typeface.createFromAsset(context.getAssets(), fonts.get(position).getPath());
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
