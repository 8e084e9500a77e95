// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener of binding events.
package unnamed;

public interface BindingListener {
}
