/*
 * Writers call beginObjectHeader, then one write method per field, then finishObjectHeader with
 * the returned position, and ParcelReader parses the result. Fixed-size values get a short header
 * up front. Strings, byte arrays, typed arrays and the object itself get a long header whose size
 * is patched in after the body is written. Nesting works only if each begin is finished in
 * last-in, first-out order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes an object as numbered fields, so a reader can take them in any order and skip the ones
 * it does not know. Each field starts with a header int: its size in bytes in the high 16 bits
 * and its id in the low 16; a size too large for 16 bits is written as 0xFFFF, followed by the
 * size as an int. The object itself is a field with id 0x4F45 that holds all the others.
 */
public final class ParcelWriter {
    public static final int OBJECT_HEADER = 0x4F45;

    /** Starts the object; returns the position to hand to finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel) {
        return beginVariableField(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishVariableField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /** A null value is left out, or written as an empty field when writeNull is set. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                // An empty field, which ParcelReader's variable-length readers return as null.
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableField(parcel, id);
        parcel.writeString(value);
        finishVariableField(parcel, start);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableField(parcel, id);
        parcel.writeByteArray(value);
        finishVariableField(parcel, start);
    }

    /**
     * The count, then each item: 0 for a null item, else the item's size in bytes and the item as
     * its writeToParcel writes it.
     */
    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableField(parcel, id);
        parcel.writeInt(value.length);
        for (T item : value) {
            if (item == null) {
                parcel.writeInt(0);
                continue;
            }
            int sizePosition = parcel.dataPosition();
            // Placeholder int, overwritten below with the item's byte count, which is non-zero
            // whenever the item wrote anything.
            parcel.writeInt(1);
            int itemStart = parcel.dataPosition();
            item.writeToParcel(parcel, flags);
            int itemEnd = parcel.dataPosition();
            // Example: placeholder at 40 and the item written from 44 to 64, so 20 is written at
            // 40 and the position returns to 64 for the next item.
            parcel.setDataPosition(sizePosition);
            parcel.writeInt(itemEnd - itemStart);
            parcel.setDataPosition(itemEnd);
        }
        finishVariableField(parcel, start);
    }

    private static void writeHeader(Parcel parcel, int id, int size) {
        // Example: id 2 with size 8 becomes 0x00080002. A size of 0xFFFF or more becomes
        // 0xFFFF0002 followed by the size, because 0xFFFF in the upper half marks the long form.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    // The size is not known yet: the long header form is written with 0, then filled in.
    private static int beginVariableField(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishVariableField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the zero placeholder. Example: header at 100, placeholder at 104, start 108
        // and body ending at 128, so 20 is written at 104 and the position goes back to 128.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
