// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the value ProviderModule provides.
package unnamed;

public class ProvidedResult {
}
