/*
 * Binder stub for the OMID service. asInterface returns null for a null binder, the local
 * implementation if present, or otherwise an OmidServiceProxy around the remote binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class OmidStub extends BinderStub implements OmidService {
  protected OmidStub() {
    super("com.google.android.gms.ads.omid.IOmid");
  }

  public static OmidService asInterface(IBinder obj) {
    if (obj == null) {
      return null;
    }
    IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.omid.IOmid");
    if (queryLocalInterface instanceof OmidService) {
      return (OmidService) queryLocalInterface;
    }
    return new OmidServiceProxy(obj);
  }
}
