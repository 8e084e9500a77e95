// Stand-in for an internal type of the Google Mobile Ads SDK (not served): an event its listeners log.
package unnamed;

public interface EventPayload {
}
