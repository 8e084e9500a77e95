/*
 * Subclasses only need writeToParcel and a CREATOR; describeContents always reports 0.
 */
package unnamed;

import android.os.Parcelable;

/** A Parcelable whose content holds no file descriptors. */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
