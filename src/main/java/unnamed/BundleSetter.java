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
        String str = this.key;
        RegistryEntry entry = this.value;
        Registry registry = (Registry) obj;
        registry.put(str, entry);
        return registry;
    }
}
