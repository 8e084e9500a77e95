/*
 * Binder-capable interface exposing a title, subtitle and readiness flag, plus listener
 * registration taking a callback and an int version.
 */
package unnamed;

import android.os.IInterface;

public interface IPreviewService extends IInterface {

    String getTitle();
    
    String getSubtitle();
    
    void addListener(ListenerCallback callback, int version);

    void removeListener(ListenerCallback callback);
    
    boolean isReady();
}
