// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a keyed store of entries.
package unnamed;

public interface Registry {
    void put(String key, RegistryEntry entry);
}
