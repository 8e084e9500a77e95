/*
 * Base of the immutable collections. It adds an array copy and a flag for views over another
 * structure's storage, and KeySetView overrides both.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;

/**
 * Collection that cannot change: AbstractCollection's add throws, and so does remove through
 * FrozenIterator.
 */
public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable {
    /**
     * Copies the elements into target from offset on, in iteration order, and returns the offset
     * after the last one.
     */
    public int copyInto(Object[] target, int offset) {
        // target needs room for size() slots from offset, or ArrayIndexOutOfBoundsException is
        // thrown midway; 3 elements copied at offset 2 fill slots 2 to 4 and return 5.
        for (E element : this) {
            target[offset++] = element;
        }
        return offset;
    }

    /** True for a view over the storage of a larger structure, such as a map's keys. */
    public boolean isPartialView() {
        return false;
    }
}
