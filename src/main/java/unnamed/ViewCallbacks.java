/*
 * Lifecycle callback contract that adds notifications when a view is attached or detached.
 */
package unnamed;

import android.view.View;

public interface ViewCallbacks extends ViewLifecycleCallbacks {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
