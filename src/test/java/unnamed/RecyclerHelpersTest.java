/*
 * Builds a real RecyclerView under Robolectric with a known scroll, then checks LayoutMath's
 * scroll offset, range and item distance, and ViewSnapFinder's choice of snap view, against
 * numbers worked out from that geometry. An item decoration does nothing but capture the
 * RecyclerView.State that layout hands it, so LayoutMath gets the same state the list was laid out
 * with. Each test calls layOut itself, so the captured state always comes from that test's own
 * layout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecyclerHelpersTest {
    /**
     * One-slot array so the anonymous decoration can store the State. It is filled during the
     * layout pass and stays null until layOut has run.
     */
    private final RecyclerView.State[] state = new RecyclerView.State[1];

    // 20 rows of 100 px in a 250 px list, scrolled so that row 2 starts 30 px above the top.
    private LinearLayoutManager layOut() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 20; }
        });
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State current) {
                state[0] = current;
            }
        });
        // Putting row 2's top at -30 leaves three rows on screen: row 2 spans -30..70, row 3 spans
        // 70..170, and row 4 spans 170..270, past the 250 px bottom.
        manager.scrollToPositionWithOffset(2, -30);
        // Measuring and laying out by hand runs the layout pass without a window; without it the
        // manager would have no children to measure.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 250);
        return manager;
    }

    @Test
    public void layoutMathMeasuresTheScrollOfALaidOutList() {
        LinearLayoutManager manager = layOut();
        OrientationHelper helper = OrientationHelper.createVerticalHelper(manager);
        View first = manager.getChildAt(0);
        View last = manager.getChildAt(manager.getChildCount() - 1);
        assertEquals(3, manager.getChildCount());
        // With the first flag set the offset is in pixels: two rows above at 100 px plus the 30
        // hidden px of row 2 gives 230. With it unset the result is the first visible position, 2.
        assertEquals(230, LayoutMath.computeScrollOffset(state[0], helper, first, last, manager, true, false));
        assertEquals(2, LayoutMath.computeScrollOffset(state[0], helper, first, last, manager, false, false));
        // With the last flag set the count runs from the far end: 20 items, minus last visible
        // position 4, minus 1, gives 15.
        assertEquals(15, LayoutMath.computeScrollOffset(state[0], helper, first, last, manager, false, true));
        assertEquals(2000, LayoutMath.computeScrollRange(state[0], helper, first, last, manager, true));
        // 250 rather than the 300 px the rows span (-30 to 270); it matches the list's 250 px
        // height. Unset, the flag gives positions 2 to 4 inclusive, which is 3.
        assertEquals(250, LayoutMath.computeItemDistance(state[0], helper, first, last, manager, true));
        assertEquals(3, LayoutMath.computeItemDistance(state[0], helper, first, last, manager, false));
    }

    @Test
    public void viewSnapFinderFindsFullyAndPartlyVisibleRows() {
        LinearLayoutManager manager = layOut();
        // The accessor reads decorated edges and takes the parent as top padding to height minus
        // bottom padding, which is 0..250 here since no padding is set.
        ViewSnapFinder finder = new ViewSnapFinder(new ViewSnapFinder.ViewAccessor() {
            public View getChildAt(int index) { return manager.getChildAt(index); }
            public int getChildStart(View v) { return manager.getDecoratedTop(v); }
            public int getChildEnd(View v) { return manager.getDecoratedBottom(v); }
            public int getParentStart() { return manager.getPaddingTop(); }
            public int getParentEnd() { return manager.getHeight() - manager.getPaddingBottom(); }
        });
        int fullyVisible = 0x6003;
        int partlyVisible = 0x0140;
        // Child 1 (70..170) is the only row wholly inside 0..250, so the fully-visible mask picks
        // it. Child 0 (-30..70) fails that mask but passes the partly-visible one.
        assertSame(manager.getChildAt(1), finder.findSnapView(0, 3, fullyVisible, 0));
        assertSame(manager.getChildAt(2), finder.findSnapView(0, 3, 0, partlyVisible));
        assertFalse(finder.isViewSnappable(manager.getChildAt(0), fullyVisible));
        assertTrue(finder.isViewSnappable(manager.getChildAt(0), partlyVisible));
    }
}
