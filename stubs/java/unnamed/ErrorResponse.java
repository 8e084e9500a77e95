// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the failure of a JavaScript engine call.
package unnamed;

public class ErrorResponse extends Exception {
    public ErrorResponse() {
    }

    public ErrorResponse(String message) {
        super(message);
    }
}
