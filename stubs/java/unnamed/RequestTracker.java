// Stand-in for an internal type of the Google Mobile Ads SDK (not served): tracks one outstanding request.
package unnamed;

public interface RequestTracker {
    void finish();

    void complete();
}
