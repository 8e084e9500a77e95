// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener of ads closing.
package unnamed;

public interface CloseListener {
}
