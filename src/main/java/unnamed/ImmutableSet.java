/*
 * fromArray builds hash sets: it deduplicates the elements through an open-addressing table,
 * compacts them to the front of the array and wraps them in a HashTableSet with their hash sum.
 * Subclasses supply contains, size and frozenIterator. Equality follows the Set contract, and
 * asList caches a list on first use.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * Immutable set. Its hash tables hold elements by open addressing: a power-of-two length, slot
 * HashUtil.mix(hash) & mask, then the next slots in turn.
 */
public abstract class ImmutableSet<E> extends ImmutableCollection<E> implements Set<E> {
    /**
     * Caps tableSizeFor, so the doubling never passes 2^30 and the int never overflows.
     */
    static final int MAX_TABLE_SIZE = 1 << 30;

    private transient FrozenList<E> asList;

    /**
     * Length of a table for setSize elements: the smallest power of two, at least 2, that keeps the
     * table at most 70% full. For example, 5 gives 8.
     */
    public static int tableSizeFor(int setSize) {
        // For 7 elements, tables of 2, 4 and 8 would hold at most 1.4, 2.8 and 5.6, all below 7,
        // so the loop stops at 16.
        int tableSize = 2;
        while (tableSize < MAX_TABLE_SIZE && tableSize * 0.7 < setSize) {
            tableSize <<= 1;
        }
        return tableSize;
    }

    /** True when more than a quarter of an array of the given length would stay unused. */
    public static boolean needsTrim(int used, int length) {
        // Length 8 with 5 used leaves 3 empty, which is more than 8 >> 2 = 2, so the result is
        // true; with 6 used it is false.
        return length - used > length >> 2;
    }

    public static ImmutableSet singleton(Object element) {
        return fromArray(1, new Object[] {element});
    }

    /**
     * Builds a set of the first n elements, dropping repeats. The unique ones are moved to the
     * front of elements, in first-seen order, so elements[0..size()) holds them afterwards.
     * Null elements throw NullPointerException.
     */
    public static <E> ImmutableSet<E> fromArray(int n, Object[] elements) {
        if (n == 0) {
            return (ImmutableSet<E>) HashTableSet.EMPTY;
        }
        Object[] table = new Object[tableSizeFor(n)];
        int mask = table.length - 1;
        int unique = 0;
        int hashSum = 0;
        for (int i = 0; i < n; i++) {
            Object element = NullChecks.checkNotNull(elements[i]);
            int hash = element.hashCode();
            // Probing starts from the mixed hash; meeting an equal element already placed marks a
            // repeat, which is dropped.
            for (int index = HashUtil.mix(hash); ; index++) {
                Object existing = table[index & mask];
                if (existing == null) {
                    table[index & mask] = element;
                    // unique never exceeds i, so this write never overwrites an element still to
                    // be read.
                    elements[unique++] = element;
                    // Sums the hashes of the unique elements only, with int wraparound, the same
                    // sum a Set's hashCode uses.
                    hashSum += hash;
                    break;
                }
                if (existing.equals(element)) {
                    break;
                }
            }
        }
        // Without trimming, the set keeps the caller's array itself, including stale entries past
        // unique; HashTableSet reads only the first size entries.
        Object[] uniqueElements = needsTrim(unique, elements.length) ? Arrays.copyOf(elements, unique) : elements;
        return new HashTableSet<>(uniqueElements, hashSum, table, mask, unique);
    }

    public abstract FrozenIterator<E> frozenIterator();

    @Override
    public Iterator<E> iterator() {
        return frozenIterator();
    }

    /** The elements as a list, in iteration order; built once. */
    public FrozenList<E> asList() {
        // The cache is unsynchronized: concurrent first calls may each build a list, and each
        // caller gets a list with the same elements.
        FrozenList<E> list = asList;
        if (list == null) {
            list = createList();
            asList = list;
        }
        return list;
    }

    public FrozenList<E> createList() {
        final Object[] elements = toArray();
        return new FrozenList<E>() {
            @Override
            public E get(int index) {
                return (E) elements[index];
            }

            @Override
            public int size() {
                return elements.length;
            }
        };
    }

    /** Equal to any Set with the same elements. */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set<?> other = (Set<?>) obj;
        // The same size plus containing every element of the other set means the same members.
        return other.size() == size() && containsAll(other);
    }

    @Override
    public int hashCode() {
        return Sets.hashCodeOf(this);
    }
}
