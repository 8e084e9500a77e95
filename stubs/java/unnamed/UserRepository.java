// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a lifecycle-aware component.
package unnamed;

public interface UserRepository {
    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
