// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the base of its event listeners.
package unnamed;

public abstract class EventListenerBase {
    public abstract void logEvent(EventPayload event, String s);
}
