// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the app-open ad load callback binder interface (no calls kept).
package unnamed;

import android.os.IInterface;

public interface AppOpenAdLoadCallback extends IInterface {
}
