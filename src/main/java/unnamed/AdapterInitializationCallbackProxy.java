/*
 * Each call writes the interface token through obtainData, adds its arguments, and sends the
 * parcel through BinderProxyBase. That class waits for the reply and rethrows remote failures. The
 * codes must match the ones the receiving side dispatches on.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/** Calling side of AdapterInitializationCallback: code 2 for success, 3 with the failure message. */
public final class AdapterInitializationCallbackProxy extends BinderProxyBase implements AdapterInitializationCallback {
    public AdapterInitializationCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
    }

    @Override
    public void onInitialized() {
        sendTransaction(2, obtainData());
    }

    @Override
    public void onInitializationFailed(String message) {
        Parcel data = obtainData();
        data.writeString(message);
        sendTransaction(3, data);
    }
}
