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

  /**
   * Code 2 reports success. Code 3 reports failure with a message read from the parcel. Any other
   * code returns false and writes no reply.
   */
  @Override
  public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
    if (i == 2) {
      onInitialized();
    } else if (i != 3) {
      return false;
    } else {
      onInitializationFailed(parcel.readString());
    }
    // The reply carries no exception once a known code has been handled.
    parcel2.writeNoException();
    return true;
  }
}
