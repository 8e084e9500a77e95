package unnamed;

/**
 * get always returns the instance given at construction and throws NullPointerException if that
 * instance is null.
 */
public final class InstanceFactory implements FactoryContract<ProvidedInstance> {
  
  public final ProvidedInstance instance;

  public InstanceFactory(ProvidedInstance instance) {
    this.instance = instance;
  }

  public static InstanceFactory create(ProvidedInstance instance) {
    return new InstanceFactory(instance);
  }

  @Override
  public final ProvidedInstance get() {
    ProvidedInstance instance = this.instance;
    if (instance == null) {
      throw new NullPointerException();
    }
    Checks.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
