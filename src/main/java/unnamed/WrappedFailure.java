/*
 * FailureException subclass that always passes 0 as the third constructor argument.
 */
package unnamed;

public final class WrappedFailure extends FailureException {
  public WrappedFailure(String s, Throwable cause) {
    super(s, cause, 0);
  }
}
