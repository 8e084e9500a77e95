/*
 * Adapts an event listener: each logged EventPayload is converted by EventConverter and passed,
 * with its string, to the delegate.
 */
package unnamed;

public final class ErrorForwarder extends EventListenerBase {
  public final EventCallbacks.Listener delegate;

  public ErrorForwarder(EventCallbacks.Listener delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void logEvent(EventPayload event, String s) {
    this.delegate.onEvent(EventConverter.convert(event), s);
  }
}
