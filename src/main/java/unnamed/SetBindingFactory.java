/*
 * Factory that, on each get call, fetches the current set of executor-bound binding listeners from
 * its provider and wraps it in a new BindingListenerGroup; create just calls the constructor.
 */
package unnamed;

import java.util.Set;

public final class SetBindingFactory implements FactoryContract {
  public final ValueProvider<Set<ExecutorBinding<BindingListener>>> setOfHasBindingProvider;

  public SetBindingFactory(ValueProvider<Set<ExecutorBinding<BindingListener>>> setOfHasBindingProvider) {
    this.setOfHasBindingProvider = setOfHasBindingProvider;
  }

  public static SetBindingFactory create(ValueProvider<Set<ExecutorBinding<BindingListener>>> setOfHasBindingProvider) {
    return new SetBindingFactory(setOfHasBindingProvider);
  }

  @Override
  public final Object get() {
    return new BindingListenerGroup(setOfHasBindingProvider.get());
  }
}
