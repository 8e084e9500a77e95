package unnamed;

public final class ResultProviderFactory implements FactoryContract<ProvidedResult> {
   /**
    * A null from the module goes to the null check with this message. The result is returned only
    * after that check.
    */
   public static ProvidedResult provideResult(ProviderModule module) {
      ProvidedResult result = module.provide();
      ProviderChecks.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
      return result;
   }
}
