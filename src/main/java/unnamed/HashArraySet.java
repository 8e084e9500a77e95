/*
 * Collects elements for an ImmutableSet, skipping duplicates through an open-addressing table
 * while that table stays large enough; otherwise it falls back to plain appending. addElement
 * probes the table, appends only new elements and adds each new element's hashCode to hashSum.
 * build then either reuses the table and hashSum for a HashTableSet, or hands the appended array
 * to ImmutableSet.fromArray.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

public final class HashArraySet<E> extends ArrayBasedBuilder<E> {
    public HashArraySet() {
        super(4);
    }

    public HashArraySet(int expectedSize) {
        super(expectedSize);
        this.table = new Object[ImmutableSet.tableSizeFor(expectedSize)];
    }

    // Open-addressing table used to skip duplicates; dropped once it is too small
    public Object[] table;
    public int hashSum;

    @Override
    public final ListBuilder addAll(Iterable elements) {
        NullChecks.checkNotNull(elements);
        if (this.table != null) {
            Iterator iterator = elements.iterator();

            while(iterator.hasNext()) {
                this.addElement(iterator.next());
            }
        } else {
            super.addAll(elements);
        }

        return this;
    }

    @Override
    public final ListBuilder addElement(Object element) {
        NullChecks.checkNotNull(element);
        // Probing continues only while tableSizeFor(size) fits the current table. Once a larger
        // table would be needed, the table is dropped for good, and later elements are appended
        // with no duplicate check.
        if (this.table != null && ImmutableSet.tableSizeFor(this.size) <= this.table.length) {
            int mask = this.table.length - 1;
            int hash = element.hashCode();
            int index = HashUtil.mix(hash);

            while(true) {
                // Linear probing wraps by masking: with a table of length 8, mask 7 turns index 8
                // back into 0.
                index &= mask;
                Object existing = this.table[index];
                if (existing == null) {
                    this.table[index] = element;
                    this.hashSum += hash;
                    super.append((E) element);
                    break;
                }

                if (existing.equals(element)) {
                    break;
                }

                ++index;
            }
        } else {
            this.table = null;
            super.append((E) element);
        }

        return this;
    }

    public final ImmutableSet<E> build() {
        ImmutableSet result;
        switch (this.size) {
            case 0:
                return (ImmutableSet<E>) HashTableSet.EMPTY;
            case 1:
                return ImmutableSet.singleton(this.contents[0]);
            default:
                // The table is reused only when its length equals what the final count calls for.
                // Otherwise fromArray builds the set, and size is reset from the result because
                // the result's size can differ from the appended count.
                if (this.table != null && ImmutableSet.tableSizeFor(this.size) == this.table.length) {
                    Object[] uniqueElements = ImmutableSet.needsTrim(this.size, this.contents.length) ? Arrays.copyOf(this.contents, this.size) : this.contents;
                    result = new HashTableSet(uniqueElements, this.hashSum, this.table, this.table.length - 1, this.size);
                } else {
                    result = ImmutableSet.fromArray(this.size, this.contents);
                    this.size = result.size();
                }
        }

        this.forceCopy = true;
        this.table = null;
        return result;
    }
}
