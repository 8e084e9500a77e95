// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a callback taking one value.
package unnamed;

public interface Consumer<T> {
    void accept(T value);
}
