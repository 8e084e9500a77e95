// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a module with one provides-method.
package unnamed;

public interface ProviderModule {
    ProvidedResult provide();
}
