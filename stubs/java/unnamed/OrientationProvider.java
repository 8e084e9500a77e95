// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a module instance handed to its factory.
package unnamed;

public interface OrientationProvider {
}
