/*
 * Factory that, on each get call, asks a ProviderModule for a ProvidedResult and passes it through
 * NullChecks.checkNotNull before returning it.
 */
package unnamed;

public final class ResultProviderFactory implements FactoryContract<ProvidedResult> {
   public final ProviderModule module;

   public ResultProviderFactory(ProviderModule module) {
      this.module = module;
   }

   @Override
   public final ProvidedResult get() {
      return provideResult(module);
   }

   /**
    * Static, so callers can get the checked result without building a factory.
    */
   public static ProvidedResult provideResult(ProviderModule module) {
      ProvidedResult result = module.provide();
      NullChecks.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
      return result;
   }
}
