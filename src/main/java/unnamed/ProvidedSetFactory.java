/*
 * Factory that returns the module's listener set on each get call, passing it through checkNotNull
 * with a message about null from a @Provides method.
 */
package unnamed;

import java.util.Set;

public final class ProvidedSetFactory implements FactoryContract {
  public final AppModule module;

  public ProvidedSetFactory(AppModule module) {
    this.module = module;
  }

  public static ProvidedSetFactory create(AppModule module) {
    return new ProvidedSetFactory(module);
  }

  @Override
  public final Object get() {
      Set<ExecutorBinding<ModuleListener>> set = module.getListeners();
      NullChecks.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
    return set;
  }
}
