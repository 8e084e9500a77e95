/*
 * One flat key-value array can serve as both a key list and a value list without copying, because
 * get works out the array index from the list index. For example, with offset 1, index 2 reads
 * slot 5.
 */
package unnamed;

/**
 * The keys (offset 0) or the values (offset 1) of an array that holds key i at 2i and its value at
 * 2i+1.
 */
public final class AlternatingList<E> extends FrozenList<E> {
    public final transient Object[] alternatingKeysAndValues;
    public final transient int offset;
    public final transient int size;

    public AlternatingList(Object[] alternatingKeysAndValues, int offset, int size) {
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return (E) alternatingKeysAndValues[2 * index + offset];
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * The list reads only every other slot of an array it shares with its source.
     */
    @Override
    public boolean isPartialView() {
        return true;
    }
}
