/*
 * Answers contains by probing the table built in ImmutableSet.fromArray, and iterates the elements
 * array in first-seen order. Membership and iteration therefore use different arrays, which must
 * hold the same members.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * ImmutableSet over elements[0..size) with their hash table (see ImmutableSet). hashCode is the
 * sum of the elements' hash codes, computed when the table was filled.
 */
public final class HashTableSet<E> extends ImmutableSet<E> {
    /**
     * The shared empty set: its null table makes contains return false without probing, and size 0
     * yields no elements.
     */
    public static final HashTableSet<Object> EMPTY = new HashTableSet<>(new Object[0], 0, null, 0, 0);

    /**
     * May be longer than size when fromArray kept the caller's array untrimmed; only the first
     * size entries are elements.
     */
    public final transient Object[] elements;
    public final transient int hashSum;
    public final transient Object[] table;
    public final transient int mask;
    public final transient int size;

    public HashTableSet(Object[] elements, int hashSum, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hashSum = hashSum;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public boolean contains(Object obj) {
        // Null is never a member, and a null table, as in EMPTY, has nothing to probe.
        if (obj == null || table == null) {
            return false;
        }
        // Linear probing starts from the mixed hash, masked to the table length, and an empty slot
        // ends the search as absent. The loop always stops because fromArray keeps at most 70% of
        // the slots filled, so a null slot is always reached.
        for (int index = HashUtil.mix(obj.hashCode()); ; index++) {
            Object candidate = table[index & mask];
            if (candidate == null) {
                return false;
            }
            if (candidate.equals(obj)) {
                return true;
            }
        }
    }

    @Override
    public FrozenIterator<E> frozenIterator() {
        return new FrozenIterator<E>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < size;
            }

            @Override
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return (E) elements[next++];
            }
        };
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int hashCode() {
        return hashSum;
    }
}
