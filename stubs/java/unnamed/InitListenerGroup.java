// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the listener group built from the initialization listeners.
package unnamed;

import java.util.Set;

public class InitListenerGroup {
    public final Set<ExecutorBinding<InitListener>> listeners;

    public InitListenerGroup(Set<ExecutorBinding<InitListener>> listeners) {
        this.listeners = listeners;
    }
}
