/*
 * Wraps an IBinder and gives the base class that binder together with the interface descriptor
 * string.
 */
package unnamed;

import android.os.IBinder;

public final class CorrelationIdProviderProxy extends BinderProxyBase implements CorrelationIdService {
    public CorrelationIdProviderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
    }
}
