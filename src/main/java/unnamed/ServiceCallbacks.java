/*
 * Binder callback interface reporting ready, active, paused, stopped and error states.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceCallbacks extends IInterface {
    void onReady();
    void setActive(boolean active);
    void onPaused();
    void onStopped();
    void onError();
}
