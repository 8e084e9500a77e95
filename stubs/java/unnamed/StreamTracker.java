// Stand-in for an internal type of the Google Mobile Ads SDK (not served): releases the connections of finished responses.
package unnamed;

import java.net.HttpURLConnection;

public final class StreamTracker {
    public static void release(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
