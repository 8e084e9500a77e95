/*
 * Factory that, on each get(), asks both providers for a value and builds a new LifecycleForwarder
 * from the user and settings repositories; create is a static shorthand for the constructor.
 */
package unnamed;

public final class ProviderFactory implements FactoryContract {
  public final ValueProvider<UserRepository> firstProvider;

  public final ValueProvider<SettingsRepository> secondProvider;

  public ProviderFactory(ValueProvider<UserRepository> firstProvider,
      ValueProvider<SettingsRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ProviderFactory create(ValueProvider<UserRepository> firstProvider,
      ValueProvider<SettingsRepository> secondProvider) {
    return new ProviderFactory(firstProvider, secondProvider);
  }

  @Override
  public final Object get() {
    return new LifecycleForwarder(
        firstProvider.get(),
        secondProvider.get()
    );
  }
}
