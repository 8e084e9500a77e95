// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener of ad clicks.
package unnamed;

public interface ClickListener {
}
