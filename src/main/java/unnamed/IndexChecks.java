/*
 * Validates a position in a sequence and returns it, so a call can sit inside an expression.
 */
package unnamed;

public final class IndexChecks {
    /** Accepts a position 0..size (size itself included, as the end), else throws. */
    public static int checkPositionIndex(int index, int size) {
        // With size 3, positions 0 through 3 pass, while -1 and 4 throw.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be between 0 and size (" + size + ")");
        }
        return index;
    }
}
