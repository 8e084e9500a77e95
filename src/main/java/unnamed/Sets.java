/*
 * Computes a set's hash code by summing the element hashes, with int overflow wrapping; {1, 2}
 * gives 3.
 */
package unnamed;

import java.util.Set;

public final class Sets {
    /** The Set contract's hash code: the sum of the elements' hash codes, 0 for null. */
    public static int hashCodeOf(Set<?> set) {
        int hash = 0;
        for (Object element : set) {
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
