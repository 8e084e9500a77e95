// Stand-in for an internal type of the Google Mobile Ads SDK (not served): reads flags; with no server, each flag has its default value.
package unnamed;

public final class FlagReader {
    private static final FlagReader INSTANCE = new FlagReader();

    public static FlagReader getInstance() {
        return INSTANCE;
    }

    public <T> T get(Flag<T> flag) {
        return flag.defaultValue;
    }

    public <T> T read(Flag<T> flag) {
        return flag.defaultValue;
    }
}
