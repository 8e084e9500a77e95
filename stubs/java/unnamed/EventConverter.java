// Stand-in for an internal type of the Google Mobile Ads SDK (not served): converts an event for the callbacks; here the event passes unchanged.
package unnamed;

public final class EventConverter {
    public static Object convert(EventPayload event) {
        return event;
    }
}
