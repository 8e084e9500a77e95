/*
 * Receives app events sent over Binder. asInterface returns an in-process listener as is or wraps
 * a remote binder in AppEventListenerProxy, and dispatchTransaction turns transaction code 1 into
 * an onAppEvent call with two strings read in order.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class AppEventListenerStub extends BinderStub implements AppEventListener {
    public AppEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAppEventListener");
    }

    public static AppEventListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface retInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
        if (retInterface instanceof AppEventListener) {
            return (AppEventListener) retInterface;
        }
        return new AppEventListenerProxy(binder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Other codes return false without reading the parcel.
        if (code != 1) {
            return false;
        }
        onAppEvent(data.readString(), data.readString());
        reply.writeNoException();
        return true;
    }
}
