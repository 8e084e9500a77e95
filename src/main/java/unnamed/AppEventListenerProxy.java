/*
 * Sends the event name and then its data as two strings after the interface token, in the order
 * the receiving side reads them. BinderProxyBase does the sending and recycling.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/** Calling side of AppEventListener: code 1 carries the event's name, then its data. */
public final class AppEventListenerProxy extends BinderProxyBase implements AppEventListener {
    public AppEventListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IAppEventListener");
    }

    @Override
    public void onAppEvent(String name, String info) {
        Parcel data = obtainData();
        data.writeString(name);
        data.writeString(info);
        sendTransaction(1, data);
    }
}
