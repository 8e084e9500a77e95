// Stand-in for an internal type of the Google Mobile Ads SDK (not served): something that frees its resources on dispose.
package unnamed;

public interface DisposableEntry {
    void dispose();
}
