/* Small working replacement for HListView (it.sephiroth.android.library.widget, not served here). */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * Stand-in for it.sephiroth.android.library.widget.AdapterView (the HListView library is not
 * served by any repository the build can reach). Only what the app calls: the adapter and the
 * item-click listener. It is a HorizontalScrollView here, not a bare ViewGroup as in the library.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    protected OnItemClickListener onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Calls the item-click listener, as a tap on the item does; false when none is set. */
    public boolean performItemClick(View view, int position, long id) {
        // No click sound or accessibility event comes here, unlike Android's
        // AdapterView.performItemClick; the listener call and the return value match it.
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
