/*
 * Binder client proxy that sends the remote metadata listener a change notice as transaction code
 * 1, with obtainData's parcel as payload.
 */
package unnamed;

import android.os.IBinder;

public final class AdMetadataListenerProxy extends BinderProxyBase implements IAdMetadataListener {
    public AdMetadataListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdMetadataListener");
    }

    @Override
    public final void notifyMetadataChanged() {
        sendTransaction(1, obtainData());
    }
}
