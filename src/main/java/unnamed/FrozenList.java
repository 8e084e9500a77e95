/*
 * Supplies an iterator for indexed immutable lists, built only on get and size.
 */
package unnamed;

import java.util.NoSuchElementException;

/** Immutable sequence read by index; it iterates from index 0 to size() - 1. */
public abstract class FrozenList<E> extends ImmutableCollection<E> {
    public abstract E get(int index);

    @Override
    public FrozenIterator<E> iterator() {
        return new FrozenIterator<E>() {
            // Index of the element next returns; it only grows, so each index is read once.
            private int next;

            @Override
            public boolean hasNext() {
                return next < size();
            }

            @Override
            public E next() {
                // At or past size(), next throws rather than calling get with an out-of-range
                // index.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return get(next++);
            }
        };
    }
}
