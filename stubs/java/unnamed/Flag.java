// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a server-side flag; here it keeps its default value.
package unnamed;

public final class Flag<T> {
    public final T defaultValue;

    public Flag(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
