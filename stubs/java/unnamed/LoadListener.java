// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener of ad loads.
package unnamed;

public interface LoadListener {
}
