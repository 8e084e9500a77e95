// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the ad metadata listener binder interface.
package unnamed;

import android.os.IInterface;

public interface IAdMetadataListener extends IInterface {
    void notifyMetadataChanged();
}
