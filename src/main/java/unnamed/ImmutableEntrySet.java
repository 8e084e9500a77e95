/*
 * Presents the entries of an ImmutableMap as a set, holding the map, a shared array of entries and
 * an entry count. Membership checks look up the key in the map. Iteration and copying go through
 * asList(), and createList builds that list as an EntryList over this set.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet<K, V> extends ImmutableSet<Map.Entry<K, V>> {
    public final transient Object[] elements;
    public final transient ImmutableMap<K, V> map;
    public final transient int size;

    public ImmutableEntrySet(ImmutableMap<K, V> map, Object[] elements, int offset, int size) {
        this.map = map;
        this.elements = elements;
        this.size = size;
    }

    public static int getSize(ImmutableEntrySet entrySet) {
        return entrySet.size;
    }

    public static Object[] getElements(ImmutableEntrySet entrySet) {
        return entrySet.elements;
    }

    @Override // unnamed.FrozenSet, unnamed.FrozenCollection
    public final int copyInto(Object[] target, int offset) {
        return asList().copyInto(target, offset);
    }

    @Override // unnamed.FrozenSet
    public final FrozenIterator<Map.Entry<K, V>> frozenIterator() {
        return (FrozenIterator) asList().iterator();
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key, so an entry (k, null) is never reported as contained.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override // unnamed.FrozenCollection
    public final boolean isPartialView() {
        // Always returns true, which marks this set as a view over another collection's storage.
        return true;
    }

    @Override // unnamed.FrozenSet
    public final FrozenList<Map.Entry<K, V>> createList() {
        return new EntryList(this);
    }

    @Override // java.lang.Iterable, java.util.Collection
    public final Iterator iterator() {
        return frozenIterator();
    }

    @Override // java.util.Collection, java.util.Set
    public final int size() {
        return this.size;
    }
}
