/*
 * Relays lifecycle events to two repositories. Start and stop go to the user repository first and
 * then to the settings repository; pause and resume go only to the user repository.
 */
package unnamed;

public final class LifecycleForwarder implements LifecycleListener {
    public final UserRepository first;
    public final SettingsRepository second;

    public LifecycleForwarder(UserRepository first, SettingsRepository second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onStart() {
        this.first.onStart();
        this.second.onStarted();
    }

    @Override
    public final void onStop() {
        this.first.onStop();
        this.second.onStopped();
    }

    @Override
    public final void onPause() {
        this.first.onPause();
    }

    @Override
    public final void onResume() {
        this.first.onResume();
    }
}
