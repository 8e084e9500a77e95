/*
 * Android binder interface exposing two string getters: a service token and a service version.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
   String getServiceToken();

   String getServiceVersion();
}
