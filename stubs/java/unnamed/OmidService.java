// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the Open Measurement binder interface (no calls kept).
package unnamed;

import android.os.IInterface;

public interface OmidService extends IInterface {
}
