// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the correlation id provider binder interface (no calls kept).
package unnamed;

import android.os.IInterface;

public interface CorrelationIdService extends IInterface {
}
