/*
 * Presents an ImmutableMap's keys as a set without copying them. Iteration, size, the list and
 * array copies all go to the keys list, and membership tests go to the map.
 */
package unnamed;

/** The key set of an ImmutableMap, iterating its keys list; lookups go through the map. */
public final class KeySetView<K> extends ImmutableSet<K> {
    public final transient ImmutableMap<K, ?> map;
    public final transient FrozenList<K> keys;

    public KeySetView(ImmutableMap<K, ?> map, FrozenList<K> keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public boolean contains(Object obj) {
        // A key counts as present only when the map returns a non-null value for it.
        return map.get(obj) != null;
    }

    @Override
    public FrozenIterator<K> frozenIterator() {
        return keys.iterator();
    }

    @Override
    public FrozenList<K> createList() {
        // asList hands out the keys list itself, so no array snapshot is made.
        return keys;
    }

    @Override
    public int copyInto(Object[] target, int offset) {
        return keys.copyInto(target, offset);
    }

    @Override
    public boolean isPartialView() {
        return true;
    }

    @Override
    public int size() {
        return keys.size();
    }
}
