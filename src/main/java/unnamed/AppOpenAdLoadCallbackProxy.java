/*
 * Wraps the binder and its descriptor so it can stand where the interface is expected; it adds no
 * calls of its own.
 */
package unnamed;

import android.os.IBinder;

/** Calling side of AppOpenAdLoadCallback, an interface with no calls. */
public final class AppOpenAdLoadCallbackProxy extends BinderProxyBase implements AppOpenAdLoadCallback {
    public AppOpenAdLoadCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    }
}
