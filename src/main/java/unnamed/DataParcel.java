/*
 * Carries thirteen immutable fields across a Parcel, including a nested array of its own type.
 * writeToParcel tags each value with a field number from 2 to 14 between a header begin call and a
 * finish call. The CREATOR object reads the values back, so the numbers and their order here must
 * stay in step with DataParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value DataParcelCreator reads: fields 2 to 14, written in that order. Field 8 holds an
 * array of further DataParcels.
 */
public final class DataParcel extends BaseParcelable {
    /**
     * Android looks up a static field named CREATOR to rebuild instances from a Parcel, so the
     * name must stay.
     */
    public static final Parcelable.Creator<DataParcel> CREATOR = new DataParcelCreator();

    public final String value2;
    public final int value3;
    public final int value4;
    public final boolean value5;
    public final int value6;
    public final int value7;
    public final DataParcel[] value8;
    public final boolean value9;
    public final boolean value10;
    public final boolean value11;
    public final boolean value12;
    public final boolean value13;
    public final boolean value14;

    public DataParcel(String value2, int value3, int value4, boolean value5, int value6, int value7, DataParcel[] value8,
            boolean value9, boolean value10, boolean value11, boolean value12, boolean value13, boolean value14) {
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.value8 = value8;
        this.value9 = value9;
        this.value10 = value10;
        this.value11 = value11;
        this.value12 = value12;
        this.value13 = value13;
        this.value14 = value14;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The position returned here must be handed to finishObjectHeader after the last field, so
        // every field write has to stay between the two calls.
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeString(out, 2, value2, false);
        ParcelWriter.writeInt(out, 3, value3);
        ParcelWriter.writeInt(out, 4, value4);
        ParcelWriter.writeBoolean(out, 5, value5);
        ParcelWriter.writeInt(out, 6, value6);
        ParcelWriter.writeInt(out, 7, value7);
        // The outer flags are passed on to the nested DataParcels in the array.
        ParcelWriter.writeTypedArray(out, 8, value8, flags, false);
        ParcelWriter.writeBoolean(out, 9, value9);
        ParcelWriter.writeBoolean(out, 10, value10);
        ParcelWriter.writeBoolean(out, 11, value11);
        ParcelWriter.writeBoolean(out, 12, value12);
        ParcelWriter.writeBoolean(out, 13, value13);
        ParcelWriter.writeBoolean(out, 14, value14);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
