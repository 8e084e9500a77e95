/*
 * Builds a ParcelableMessage from the ParcelWriter field format, reading fields until the object's
 * end and keeping a kind of 0 and null data when those fields are absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a ParcelableMessage: field 1 is its kind, field 2 its bytes; other fields are skipped. */
public final class ParcelableMessageCreator implements Parcelable.Creator<ParcelableMessage> {
    @Override
    public ParcelableMessage createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int kind = 0;
        byte[] data = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            // Fields may come in any order. If an id repeats, the last one wins, and unknown ids
            // are skipped so that newer writers stay readable.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    kind = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    data = ParcelReader.readByteArray(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableMessage(kind, data);
    }

    @Override
    public ParcelableMessage[] newArray(int size) {
        return new ParcelableMessage[size];
    }
}
