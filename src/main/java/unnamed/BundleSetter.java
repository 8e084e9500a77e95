/*
 * Holds a key and an entry; applying it to a Registry puts that pair in and returns the same
 * registry, and any other argument fails the cast.
 */
package unnamed;

public final class BundleSetter implements ValueTransform {
    public final String key;
    public final RegistryEntry value;

    public BundleSetter(String str, RegistryEntry entry) {
        this.key = str;
        this.value = entry;
    }

    @Override // unnamed.ValueTransform
    public final Object apply(Object obj) {
        Registry registry = (Registry) obj;
        registry.put(this.key, this.value);
        return registry;
    }
}
