// Stand-in for an internal type of the Google Mobile Ads SDK (not served): an initialization listener.
package unnamed;

public interface InitListener {
}
