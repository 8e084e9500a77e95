/*
 * Rebuilds a DataParcel from a parcel written as a run of headered fields. createFromParcel first
 * reads the object's end position. It then loops, reading a header and using its field id to pick
 * the matching typed reader, until the data position reaches that end. Finally it checks the end
 * and passes the collected values to the DataParcel constructor in field-id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataParcelCreator implements Parcelable.Creator {

  public DataParcelCreator() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    // Fields missing from the parcel keep these defaults: null for the string and array, 0 for
    // ints, false for booleans.
    String value2 = null;
    DataParcel[] value8 = null;
    int value3 = 0;
    int value4 = 0;
    boolean value5 = false;
    int value6 = 0;
    int value7 = 0;
    boolean value9 = false;
    boolean value10 = false;
    boolean value11 = false;
    boolean value12 = false;
    boolean value13 = false;
    boolean value14 = false;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readFieldHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 2:
          value2 = ParcelReader.readString(parcel, header);
          break;
        case 3:
          value3 = ParcelReader.readInt(parcel, header);
          break;
        case 4:
          value4 = ParcelReader.readInt(parcel, header);
          break;
        case 5:
          value5 = ParcelReader.readBoolean(parcel, header);
          break;
        case 6:
          value6 = ParcelReader.readInt(parcel, header);
          break;
        case 7:
          value7 = ParcelReader.readInt(parcel, header);
          break;
        case 8:
          // Field 8 is a nested array whose elements are read with DataParcel's own creator.
          value8 = ParcelReader.readTypedArray(parcel, header, DataParcel.CREATOR);
          break;
        case 9:
          value9 = ParcelReader.readBoolean(parcel, header);
          break;
        case 10:
          value10 = ParcelReader.readBoolean(parcel, header);
          break;
        case 11:
          value11 = ParcelReader.readBoolean(parcel, header);
          break;
        case 12:
          value12 = ParcelReader.readBoolean(parcel, header);
          break;
        case 13:
          value13 = ParcelReader.readBoolean(parcel, header);
          break;
        case 14:
          value14 = ParcelReader.readBoolean(parcel, header);
          break;
        // Ids with no case are handed to skipField so the loop can move on to the next header.
        default:
          ParcelReader.skipField(parcel, header);
      }
    }

    // Runs once the position is no longer before end, before the object is built.
    ParcelReader.ensureAtEnd(parcel, end);
    return new DataParcel(value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14);
  }

  @Override
  public final Object[] newArray(int size) {
    // Creates a typed DataParcel array of the requested size with null slots.
    return new DataParcel[size];
  }
}
