// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the marker of a mediation network's extras.
package unnamed;

public interface AdNetworkExtras {
}
