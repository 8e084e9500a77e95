// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the HTTP connection behind a response stream.
package unnamed;

import java.net.HttpURLConnection;

public class StreamSource {
    public final HttpURLConnection connection;

    public StreamSource(HttpURLConnection connection) {
        this.connection = connection;
    }
}
