/*
 * Gives the immutable collections' iterators a final remove, so subclasses supply only hasNext and
 * next.
 */
package unnamed;

import java.util.Iterator;

/** Iterator over an immutable collection: remove always throws. */
public abstract class FrozenIterator<E> implements Iterator<E> {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
