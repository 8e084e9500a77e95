// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a function over one value.
package unnamed;

public interface ValueTransform {
    Object apply(Object obj);
}
