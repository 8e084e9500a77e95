// Stand-in for an internal type of the Google Mobile Ads SDK (not served): an entry of a Registry.
package unnamed;

public interface RegistryEntry {
}
