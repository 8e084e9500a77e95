// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the app event listener binder interface.
package unnamed;

import android.os.IInterface;

public interface AppEventListener extends IInterface {
    void onAppEvent(String name, String info);
}
