// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener a module provides.
package unnamed;

public interface ModuleListener {
}
