/*
 * Finds child views whose edges stand in chosen relations to the parent's edges. Child positions
 * and all edges come through ViewAccessor. For each child tested, the single shared ViewBounds is
 * loaded with the parent and child edges, its flags are reset and set to the wanted gravity mask,
 * and matchesBounds decides the result. Because that ViewBounds is reused across calls, each check
 * sets both bounds and flags again before testing.
 */
package unnamed;

import android.view.View;

public class ViewSnapFinder {
    public final ViewAccessor accessor;
    public ViewBounds bounds;

    public ViewSnapFinder(ViewAccessor snapAccessor) {
        this.accessor = snapAccessor;
        this.bounds = new ViewBounds();
    }

    // Returns the first child matching startGravity, else the last child matching endGravity
    public View findSnapView(int startPosition, int endPosition, int startGravity, int endGravity) {
        View view;
        int boundsParentEnd = this.accessor.getParentEnd();
        int boundsParentStart = this.accessor.getParentStart();
        // endPosition is exclusive and may lie on either side of startPosition; when the two are
        // equal, the loop runs zero times and null is returned.
        int increment = endPosition > startPosition ? 1 : -1;
        View startSnapView = null;
        View endSnapView = null;

        for(int i = startPosition; i != endPosition; i += increment) {
            View v = this.accessor.getChildAt(i);
            int childStart = this.accessor.getChildStart(v);
            int childEnd = this.accessor.getChildEnd(v);
            this.bounds.setBounds(boundsParentStart, boundsParentEnd, childStart, childEnd);
            if (startGravity != 0) {
                this.bounds.resetFlags();
                this.bounds.addFlag(startGravity);
                // The break comes before the endGravity test, so a child that passes the start
                // test is never also considered for the end result.
                if (startSnapView == null && this.bounds.matchesBounds()) {
                    startSnapView = v;
                    break;
                }
            }

            if (endGravity != 0) {
                this.bounds.resetFlags();
                this.bounds.addFlag(endGravity);
                if (this.bounds.matchesBounds()) {
                    endSnapView = v;
                }
            }
        }

        if (startSnapView != null) {
            view = startSnapView;
        } else {
            view = endSnapView;
        }

        return view;
    }

    public boolean isViewSnappable(View target, int snapGravity) {
        this.bounds.setBounds(this.accessor.getParentStart(), this.accessor.getParentEnd(), this.accessor.getChildStart(target), this.accessor.getChildEnd(target));
        // A gravity of 0 would set no flags, so the method returns false for it rather than
        // letting every child match.
        if (snapGravity != 0) {
            this.bounds.resetFlags();
            this.bounds.addFlag(snapGravity);
            return this.bounds.matchesBounds();
        }
        return false;

    }

    public interface ViewAccessor {
        View getChildAt(int index);

        int getChildStart(View v);

        int getChildEnd(View v);

        int getParentStart();

        int getParentEnd();
    }

    public static class ViewBounds {
        public int parentStart;
        public int parentEnd;
        public int childStart;
        public int childEnd;
        public int flags = 0;

        /**
         * Encodes the comparison as a single bit: 1 when before > after, 2 when equal, 4 when
         * before < after. The bit can then be shifted into any group of flags.
         */
        public int compareBounds(int before, int after) {
            if (before > after) {
                return 1;
            } else {
                return before == after? 2 : 4;
            }
        }

        public void addFlag(int flag) {
            this.flags |= flag;
        }

        public void setBounds(int parentStart, int parentEnd, int childStart, int childEnd) {
            this.parentStart = parentStart;
            this.parentEnd = parentEnd;
            this.childStart = childStart;
            this.childEnd = childEnd;
        }

        // Each 4-bit group of flags holds the accepted comparison results for one pair of edges
        public boolean matchesBounds() {
            // For example, flags 0x3 accept childStart greater than or equal to parentStart. A
            // child starting 10 pixels left of the parent yields 4, and 0x3 & 4 is 0, so it fails.
            // A group whose bits are all clear imposes no test.
            if ((this.flags & 7) != 0 && (this.flags & compareBounds(this.childStart, this.parentStart) << 0) == 0) {
                return false;
            } else if ((this.flags & 112) != 0 && (this.flags & compareBounds(this.childStart, this.parentEnd) << 4) == 0) {
                return false;
            } else if ((this.flags & 1792) != 0 && (this.flags & compareBounds(this.childEnd, this.parentStart) << 8) == 0) {
                return false;
            } else {
                return (this.flags & 0x7000) == 0 || (this.flags & compareBounds(this.childEnd, this.parentEnd) << 12) != 0;
            }
        }

        public void resetFlags() {
            this.flags = 0;
        }
    }
}
