// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the listener group built from the binding listeners.
package unnamed;

import java.util.Set;

public class BindingListenerGroup {
    public final Set<ExecutorBinding<BindingListener>> listeners;

    public BindingListenerGroup(Set<ExecutorBinding<BindingListener>> listeners) {
        this.listeners = listeners;
    }
}
