/*
 * Read-only Map base that leaves lookup and views to subclasses. It builds the entry, key and
 * value views lazily and caches them, throws on every mutator, and derives containment, equality,
 * hashing and text from get and the entry set. of checks five pairs and packs them into an
 * alternating key/value array for SmallImmutableMap.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableMap<K, V> implements Serializable, Map<K, V> {
    /**
     * The transient caches start null after deserialization and are rebuilt on first access.
     */
    public transient ImmutableSet<Entry<K, V>> entrySetCache;
    public transient ImmutableSet<K> keySetCache;
    public transient ImmutableCollection<V> valuesCache;

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        MapSafetyChecks.checkEntry(k1, v1);
        MapSafetyChecks.checkEntry(k2, v2);
        MapSafetyChecks.checkEntry(k3, v3);
        MapSafetyChecks.checkEntry(k4, v4);
        MapSafetyChecks.checkEntry(k5, v5);
        // The array alternates keys and values, so pair i sits at indexes 2i and 2i+1; 5 is the
        // number of pairs.
        return SmallImmutableMap.create(5, new Object[]{k1, v1, k2, v2, k3, v3, k4, v4, k5, v5});
    }

    @Override
    @Deprecated
    public final V put(K k, V v) {
        // Every mutator throws, so the contents are fixed once the map is built.
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final V remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void putAll(Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final V getOrDefault(Object key, V defaultValue) {
        V value = get(key);
        // A present key mapped to null would also return the default, because null from get counts
        // as absent.
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean containsKey(Object obj) {
        // Containment is true only when get returns non-null, so this matches the Map contract
        // only while values are never null.
        return get(obj) != null;
    }

    @Override
    public boolean containsValue(Object obj) {
        // Scans the cached values collection, so the cost depends on that collection's contains.
        return values().contains(obj);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // Built on the first call and cached, so later calls return the same set.
        ImmutableSet<Entry<K, V>> immutableSet = this.entrySetCache;
        if (immutableSet != null) {
            return immutableSet;
        }
        immutableSet = createEntrySet();
        this.entrySetCache = immutableSet;
        return immutableSet;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Map) {
            // Compares entry sets, so the result is true for any Map with equal entries, whatever
            // its class.
            return entrySet().equals(((Map) obj).entrySet());
        }
        return false;
    }

    @Override
    public abstract V get(Object obj);

    @Override
    public int hashCode() {
        return Sets.hashCodeOf((ImmutableSet) entrySet());
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Set<K> keySet() {
        ImmutableSet<K> immutableSet = this.keySetCache;
        if (immutableSet != null) {
            return immutableSet;
        }
        immutableSet = createKeySet();
        this.keySetCache = immutableSet;
        return immutableSet;
    }

    @Override
    public String toString() {
        int size = size();
        MapSafetyChecks.checkNonnegative(size, "size");
        // Reserves 8 characters per entry, capped at 2^30; the shift is done in long so that large
        // sizes cannot overflow. Example: 5 entries reserve 40.
        StringBuilder stringBuilder = new StringBuilder((int) Math.min(((long) size) << 3, 1073741824));
        stringBuilder.append('{');
        for (Iterator<Entry<K, V>> it = entrySet().iterator(); it.hasNext(); ) {
            Entry entry = (Entry) it.next();
            // A length above 1 means an entry already follows the '{', so the separator goes
            // before every entry except the first.
            if (stringBuilder.length() > 1) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append('=');
            stringBuilder.append(entry.getValue());
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public Collection<V> values() {
        ImmutableCollection<V> immutableCollection = this.valuesCache;
        if (immutableCollection != null) {
            return immutableCollection;
        }
        immutableCollection = createValues();
        this.valuesCache = immutableCollection;
        return immutableCollection;
    }

    /**
     * Subclasses supply the three views, and the accessors above cache them.
     */
    public abstract ImmutableSet<Entry<K, V>> createEntrySet();

    public abstract ImmutableSet<K> createKeySet();

    public abstract ImmutableCollection<V> createValues();
}
