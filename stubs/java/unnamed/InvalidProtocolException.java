// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the protobuf parse failure.
package unnamed;

import java.io.IOException;

public class InvalidProtocolException extends IOException {
    public InvalidProtocolException(String message) {
        super(message);
    }
}
