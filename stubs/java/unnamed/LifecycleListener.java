// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the ad lifecycle listener.
package unnamed;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
