// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the marker of a mediation adapter.
package unnamed;

public interface AdNetworkAdapter {
}
