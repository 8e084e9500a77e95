// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a module that provides a set of listeners.
package unnamed;

import java.util.Set;

public interface AppModule {
    Set<ExecutorBinding<ModuleListener>> getListeners();
}
