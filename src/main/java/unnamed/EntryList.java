/*
 * Presents the flat key/value array of an ImmutableEntrySet as a read-only list of entries.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Map;

/** The entries of an ImmutableEntrySet by index: entry i pairs slots 2i and 2i+1. */
public final class EntryList<K, V> extends FrozenList<Map.Entry<K, V>> {
    public final ImmutableEntrySet<K, V> entrySet;

    public EntryList(ImmutableEntrySet<K, V> entrySet) {
        this.entrySet = entrySet;
    }

    @Override
    public Map.Entry<K, V> get(int index) {
        // Checked against size(), not the array length, so only the slots of real entries are
        // read.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        Object[] elements = ImmutableEntrySet.getElements(entrySet);
        // A new entry is built on each call; index 1 pairs slots 2 and 3.
        return new AbstractMap.SimpleImmutableEntry<>((K) elements[2 * index], (V) elements[2 * index + 1]);
    }

    @Override
    public int size() {
        return ImmutableEntrySet.getSize(entrySet);
    }

    @Override
    public boolean isPartialView() {
        return true;
    }
}
