/*
 * Factory that, on each get call, asks its provider for the current set of executor-bound
 * initialization listeners and wraps it in a new InitListenerGroup; create is a static shortcut
 * for the constructor.
 */
package unnamed;

import java.util.Set;

public final class InitSetFactory implements FactoryContract {
  public final ValueProvider<Set<ExecutorBinding<InitListener>>> setOfInitializationCallbackProvider;

  public InitSetFactory(ValueProvider<Set<ExecutorBinding<InitListener>>> setOfInitializationCallbackProvider) {
    this.setOfInitializationCallbackProvider = setOfInitializationCallbackProvider;
  }

  public static InitSetFactory create(ValueProvider<Set<ExecutorBinding<InitListener>>> setOfInitializationCallbackProvider) {
    return new InitSetFactory(setOfInitializationCallbackProvider);
  }

  @Override
  public final Object get() {
    return new InitListenerGroup(setOfInitializationCallbackProvider.get());
  }
}
