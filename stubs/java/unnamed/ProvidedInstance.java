// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a value one of its factories provides.
package unnamed;

public class ProvidedInstance {
}
