// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the callbacks of its events.
package unnamed;

public final class EventCallbacks {
    public interface Listener {
        void onEvent(Object event, String s);
    }
}
