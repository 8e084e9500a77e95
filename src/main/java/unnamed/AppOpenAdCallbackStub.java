/*
 * Binder stub for the app-open ad load callback. asInterface returns null for a null binder, the
 * local object when queryLocalInterface finds one implementing the interface, and otherwise a new
 * AppOpenAdLoadCallbackProxy around the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppOpenAdCallbackStub extends BinderStub implements AppOpenAdLoadCallback {
  protected AppOpenAdCallbackStub() {
    super("com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
  }

  public static AppOpenAdLoadCallback asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    if (queryLocalInterface instanceof AppOpenAdLoadCallback) {
      return (AppOpenAdLoadCallback) queryLocalInterface;
    }
    return new AppOpenAdLoadCallbackProxy(obj);
  }
}
