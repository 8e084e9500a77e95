// Stand-in for an internal type of the Google Mobile Ads SDK (not served): what sends JavaScript and events to an ad's web view.
package unnamed;

import org.json.JSONObject;

public interface WebMessageSink {
    void send(String script);

    void send(String event, JSONObject data);

    void send(String event, String json);
}
