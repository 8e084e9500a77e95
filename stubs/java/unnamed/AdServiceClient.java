/* Stand-in for an ads-SDK internal (not served here): the client of the SDK's ad service; it has no service behind it. */
package unnamed;

import android.content.Context;

public class AdServiceClient {
    public interface Factory {
        Object create(Context context, String placementId, TargetRequest request);
    }

    public Factory factory;

    public static Factory getFactory(AdServiceClient owner) {
        return owner.factory;
    }

    public static void recordFallback(Context context, String adType) {
    }
}
