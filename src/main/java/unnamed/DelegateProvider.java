/*
 * Factory adapter whose get defers to the wrapped ProviderModule's provide on every call; create
 * is only a shortcut for the constructor.
 */
package unnamed;

public final class DelegateProvider implements FactoryContract {
    public final ProviderModule delegate;

    public DelegateProvider(ProviderModule module) {
        this.delegate = module;
    }

    public static DelegateProvider create(ProviderModule module) {
        return new DelegateProvider(module);
    }

    @Override
    public final Object get() {
        return this.delegate.provide();
    }
}
