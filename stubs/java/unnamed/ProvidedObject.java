// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the ProvidedInstance made by an injected no-argument constructor.
package unnamed;

public class ProvidedObject extends ProvidedInstance {
}
