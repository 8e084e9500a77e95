/*
 * Binder-capable interface with one method returning an IBinder for a SessionToken and an int seq.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface IBinderProvider extends IInterface {
    IBinder obtainBinder(SessionToken token, int seq);
}
