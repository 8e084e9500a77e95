/*
 * Adapts a ProviderModule to FactoryContract: each get() call forwards to source.provide() and
 * returns its result unchanged.
 */
package unnamed;

public final class DelegatingSupplier implements FactoryContract {
  public final ProviderModule source;

  public DelegatingSupplier(ProviderModule source) {
    this.source = source;
  }

  public static DelegatingSupplier of(ProviderModule source) {
    return new DelegatingSupplier(source);
  }

  @Override public final Object get() {
    return source.provide();
  }
}
