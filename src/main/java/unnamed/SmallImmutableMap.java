/*
 * An immutable map that keeps keys and values interleaved in one array, with each key at an even
 * index i and its value at i+1. A separate open-addressed table holds key indexes. create fills
 * that table by linear probing and rejects duplicate keys, and get probes the same way, so both
 * must use the same hash mix and mask. The table's element type (byte, short or int) is chosen by
 * table size, and get detects it with instanceof. The entry, key and value views read the shared
 * array at offset 0 or 1.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

public final class SmallImmutableMap<K, V> extends ImmutableMap<K, V> {
  static {
    new SmallImmutableMap<Object, Object>(null, new Object[0], 0);
  }
  /**
   * A byte[], short[] or int[] of key indexes with -1 in empty slots, or null; its length minus
   * one serves as the probe mask.
   */
  public final transient Object table;
  public final transient Object[] alternatingKeysAndValues;
  public final transient int entryCount;

  public SmallImmutableMap(Object table, Object[] alternatingKeysAndValues, int size) {
    this.table = table;
    this.alternatingKeysAndValues = alternatingKeysAndValues;
    this.entryCount = size;
  }

  // The table is always built for five entries; the count argument is not used.
  public static <K, V> SmallImmutableMap<K, V> create(
      int n, Object[] alternatingKeysAndValues) {
    // length >> 1 is the pair count, so a 10-element array gives 5 pairs; the check compares 5
    // against that count.
    IndexChecks.checkPositionIndex(5, alternatingKeysAndValues.length >> 1);
    int tableSize = ImmutableSet.tableSizeFor(5);
    int mask = tableSize - 1;
    Object table;
    // With at most 128 slots, key indexes (at most 8 for five entries) fit in a byte.
    if (tableSize <= 128) {
      byte[] bTable = new byte[tableSize];
      Arrays.fill(bTable, (byte) -1);
      for (int i = 0; i < 5; i++) {
        int keyIndex = i * 2;
        Object key = alternatingKeysAndValues[keyIndex];
        Object value = alternatingKeysAndValues[keyIndex + 1];
        MapSafetyChecks.checkEntry(key, value);
        int h = HashUtil.mix(key.hashCode());
        // Linear probing: j counts up from the mixed hash and & mask wraps it into the table, so
        // with mask 7 a start of 13 probes slots 5, 6, 7, 0 in turn.
        for (int j = h; ; j++) {
          int index = j & mask;
          if (bTable[index] == -1) {
            bTable[index] = (byte) keyIndex;
            break;
          } else if (alternatingKeysAndValues[bTable[index] & 0xFF].equals(key)) {
            throw duplicateKeyError(key, value, alternatingKeysAndValues,
                bTable[index] & 0xFF);
          }
        }
      }
      table = bTable;
    } else if (tableSize <= 32768) {
      short[] sTable = new short[tableSize];
      Arrays.fill(sTable, (short) -1);
      for (int i = 0; i < 5; i++) {
        int keyIndex = i * 2;
        Object key = alternatingKeysAndValues[keyIndex];
        Object value = alternatingKeysAndValues[keyIndex + 1];
        MapSafetyChecks.checkEntry(key, value);
        int h = HashUtil.mix(key.hashCode());
        for (int j = h; ; j++) {
          int index = j & mask;
          if (sTable[index] == -1) {
            sTable[index] = (short) keyIndex;
            break;
          } else if (alternatingKeysAndValues[sTable[index] & 0xFFFF].equals(key)) {
            throw duplicateKeyError(key, value,
                alternatingKeysAndValues, sTable[index] & 0xFFFF);
          }
        }
      }
      table = sTable;
    } else {
      int[] iTable = new int[tableSize];
      Arrays.fill(iTable, -1);
      for (int i = 0; i < 5; i++) {
        int keyIndex = i * 2;
        Object key = alternatingKeysAndValues[keyIndex];
        Object value = alternatingKeysAndValues[keyIndex + 1];
        MapSafetyChecks.checkEntry(key, value);
        int h = HashUtil.mix(key.hashCode());
        for (int j = h; ; j++) {
          int index = j & mask;
          if (iTable[index] == -1) {
            iTable[index] = keyIndex;
            break;
          } else if (alternatingKeysAndValues[iTable[index]].equals(key)) {
            throw duplicateKeyError(key, value,
                alternatingKeysAndValues, iTable[index]);
          }
        }
      }
      table = iTable;
    }
    // entryCount is 5 here, matching the five pairs indexed above.
    return new SmallImmutableMap<K, V>(table, alternatingKeysAndValues, 5);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final V get(Object key) {
    Object table = this.table;
    Object[] alternatingKeysAndValues = this.alternatingKeysAndValues;
    int size = this.entryCount;
    // create calls hashCode on every key, so no null key is ever stored and a null lookup can only
    // miss.
    if (key == null) {
      return null;
    } else if (size == 1) {
      return alternatingKeysAndValues[0].equals(key)
          ? (V) alternatingKeysAndValues[1]
          : null;
    } else if (table == null) {
      return null;
    } else if (table instanceof byte[]) {
      byte[] bTable = (byte[]) table;
      int mask = bTable.length - 1;
      int h = HashUtil.mix(key.hashCode());
      for (int i = h; ; i++) {
        // & 0xFF turns the -1 sentinel into 0xFF, which ends the probe as a miss. Any other
        // keyIndex is even, and keyIndex ^ 1 is its value slot, e.g. 6 ^ 1 = 7.
        int keyIndex = bTable[i & mask] & 0xFF;
        if (keyIndex == 0xFF) {
          return null;
        } else if (alternatingKeysAndValues[keyIndex].equals(key)) {
          return (V) alternatingKeysAndValues[keyIndex ^ 1];
        }
      }
    } else if (table instanceof short[]) {
      short[] sTable = (short[]) table;
      int mask = sTable.length - 1;
      int h = HashUtil.mix(key.hashCode());
      for (int i = h; ; i++) {
        int keyIndex = sTable[i & mask] & 0xFFFF;
        if (keyIndex == 0xFFFF) {
          return null;
        } else if (alternatingKeysAndValues[keyIndex].equals(key)) {
          return (V) alternatingKeysAndValues[keyIndex ^ 1];
        }
      }
    } else {
      int[] iTable = (int[]) table;
      int mask = iTable.length - 1;
      // Same probe as the byte and short branches; int slots hold -1 directly, so no unsigned
      // masking is needed.
      int h = key.hashCode();
      for (int i = HashUtil.mix(h); ; i++) {
        int keyIndex = iTable[i & mask];
        if (keyIndex == -1) {
          return null;
        } else if (alternatingKeysAndValues[keyIndex].equals(key)) {
          return (V) alternatingKeysAndValues[keyIndex ^ 1];
        }
      }
    }
  }

  @Override
  public final int size() {
    return entryCount;
  }

  @Override
  public final ImmutableSet<Map.Entry<K, V>> createEntrySet() {
    return new ImmutableEntrySet<>(this, alternatingKeysAndValues, 0, entryCount);
  }

  @Override
  public final ImmutableSet<K> createKeySet() {
    AlternatingList keys = new AlternatingList(alternatingKeysAndValues, 0, entryCount);
    return new KeySetView<>(this, keys);
  }

  /**
   * Offset 1 selects the odd slots (the values). createKeySet() uses offset 0 to select the keys.
   */
  @Override
  public final ImmutableCollection<V> createValues() {
    return (ImmutableCollection<V>) new AlternatingList(alternatingKeysAndValues, 1, entryCount);
  }

  /**
   * Builds, but does not throw, the exception the caller throws; existingKeyIndex ^ 1 picks the
   * earlier entry's value, giving a message like "Multiple entries with same key: a=1 and a=2".
   */
  public static IllegalArgumentException duplicateKeyError(Object key, Object value,
      Object[] alternatingKeysAndValues, int existingKeyIndex) {
    return new IllegalArgumentException(
        "Multiple entries with same key: "
            + key + "=" + value + " and "
            + alternatingKeysAndValues[existingKeyIndex] + "="
            + alternatingKeysAndValues[existingKeyIndex ^ 1]);
  }

}
