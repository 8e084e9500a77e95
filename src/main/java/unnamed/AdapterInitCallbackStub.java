/*
 * Binder stub for an adapter-initialization callback. asInterface returns a same-process
 * implementation directly or wraps a remote binder in a proxy, and dispatchTransaction turns
 * incoming transaction codes into callback calls.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class AdapterInitCallbackStub extends BinderStub implements AdapterInitializationCallback {
  public AdapterInitCallbackStub() {
    super("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
  }

  public static AdapterInitializationCallback asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
    if (queryLocalInterface instanceof AdapterInitializationCallback) {
      return (AdapterInitializationCallback) queryLocalInterface;
    }
    return new AdapterInitializationCallbackProxy(obj);
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Code 2 reports success and code 3 reads a failure message string from data; any other code
    // returns false without writing a reply.
    if (code == 2) {
      onInitialized();
    } else if (code != 3) {
      return false;
    } else {
      onInitializationFailed(data.readString());
    }
    reply.writeNoException();
    return true;
  }
}
