// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a failure with an error code.
package unnamed;

public class FailureException extends Exception {
    public final int code;

    public FailureException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }
}
