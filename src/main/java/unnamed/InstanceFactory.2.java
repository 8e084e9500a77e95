package unnamed;

public final class InstanceFactory implements FactoryContract {

   public static final InstanceFactory INSTANCE = new InstanceFactory();

   public static InstanceFactory getInstance() {
        return INSTANCE;
      }

   @Override
   public final Object get() {
      return new ProvidedObject();
   }
}
