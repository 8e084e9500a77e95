package unnamed;

/**
 * get always returns the instance given at construction and throws NullPointerException if that
 * instance is null. INSTANCE, made without one, builds a new ProvidedObject on every get instead.
 */
public final class InstanceFactory implements FactoryContract<ProvidedInstance> {

   public static final InstanceFactory INSTANCE = new InstanceFactory();
  
  public final ProvidedInstance instance;
  public final boolean createsNew;

   public static InstanceFactory getInstance() {
        return INSTANCE;
      }

  public InstanceFactory(ProvidedInstance instance) {
    this.instance = instance;
    this.createsNew = false;
  }

  public InstanceFactory() {
    this.instance = null;
    this.createsNew = true;
  }

  public static InstanceFactory create(ProvidedInstance instance) {
    return new InstanceFactory(instance);
  }

  @Override
  public final ProvidedInstance get() {
    if (createsNew) {
      return new ProvidedObject();
    }
    ProvidedInstance instance = this.instance;
    if (instance == null) {
      throw new NullPointerException();
    }
    NullChecks.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
