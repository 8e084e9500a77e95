// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener handed to IPreviewService.
package unnamed;

public interface ListenerCallback {
}
