package unnamed;

/**
 * Every get() builds a new LifecycleForwarder and pulls fresh values from both providers. Nothing
 * is cached between calls.
 */
public final class ProviderFactory implements FactoryContract {
  public final et2<UserRepository> firstProvider;

  public final et2<SettingsRepository> secondProvider;

  public ProviderFactory(et2<UserRepository> firstProvider,
      et2<SettingsRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ProviderFactory create(et2<UserRepository> firstProvider,
      et2<SettingsRepository> secondProvider) {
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
