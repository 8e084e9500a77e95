// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a callback applied to one object.
package unnamed;

public interface ObjectHandler {
    void handle(Object obj);
}
