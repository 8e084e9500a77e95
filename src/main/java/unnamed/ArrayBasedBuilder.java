/*
 * Subclasses route add through addElement to decide what to keep. Everything kept goes through
 * append, which handles growth and the copy-on-write rule.
 */
package unnamed;

import java.util.Arrays;

/**
 * Builder that keeps its elements in contents[0..size). Once a built collection shares contents,
 * forceCopy is set, and the next append copies the array first, so the built one never changes.
 */
public abstract class ArrayBasedBuilder<E> extends ListBuilder<E> {
    public Object[] contents;
    public int size;
    public boolean forceCopy;

    public ArrayBasedBuilder(int initialCapacity) {
        MapSafetyChecks.checkNonnegative(initialCapacity, "initialCapacity");
        this.contents = new Object[initialCapacity];
    }

    @Override
    public ListBuilder<E> add(E element) {
        return addElement(element);
    }

    /** Adds a non-null element; subclasses override it to filter what they keep. */
    public ListBuilder<E> addElement(E element) {
        NullChecks.checkNotNull(element);
        append(element);
        return this;
    }

    public final void append(E element) {
        if (contents.length == size) {
            // Grows by about half: 4 full slots become 4 + 2 + 1 = 7, and capacity 0 becomes 1 on
            // the first append. The grown array is new, so the shared one is already left alone
            // and forceCopy can be cleared.
            contents = Arrays.copyOf(contents, Math.max(size + 1, size + (size >> 1) + 1));
            forceCopy = false;
        } else if (forceCopy) {
            contents = contents.clone();
            forceCopy = false;
        }
        contents[size++] = element;
    }
}
