/*
 * Static helpers for raw binder transactions: a boolean goes as an int and any non-zero int reads
 * back as true, and a null interface is written as a null binder.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;

/** Binder-call values: a boolean travels as the int 1 or 0, an interface as its binder. */
public final class ParcelUtil {
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
