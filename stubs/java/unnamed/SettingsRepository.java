// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a component told of start and stop.
package unnamed;

public interface SettingsRepository {
    void onStarted();

    void onStopped();
}
