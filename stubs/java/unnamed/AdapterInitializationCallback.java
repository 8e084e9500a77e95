// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the adapter initialization callback binder interface.
package unnamed;

import android.os.IInterface;

public interface AdapterInitializationCallback extends IInterface {
    void onInitialized();

    void onInitializationFailed(String message);
}
