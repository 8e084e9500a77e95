/*
 * Wraps a remote binder as an OmidService by passing the binder and its interface descriptor to
 * BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

/** Calling side of OmidService, an interface with no calls. */
public final class OmidServiceProxy extends BinderProxyBase implements OmidService {
    public OmidServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.omid.IOmid");
    }
}
