/*
 * Unit tests for small callback and forwarding types, each recording what reaches it in the shared
 * events list. They check that JsonResultCallback calls the tracker's finish after every outcome,
 * and that DisposableMap disposes of replaced and cleared entries. They also check that stream,
 * event, registry and exception helpers pass their calls on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class CallbacksTest {
    private final List<String> events = new ArrayList<>();

    /**
     * An error is recorded with its class and message, so the kind of failure can be checked as
     * well as the text.
     */
    private final ResultListener listener = new ResultListener() {
        public void onResult(Object result) { events.add("result " + result); }
        public void onError(Throwable error) { events.add("error " + error.getClass().getSimpleName() + " " + error.getMessage()); }
        public void onFailure(Throwable error) { events.add("failure " + error.getMessage()); }
    };

    private final RequestTracker tracker = new RequestTracker() {
        public void finish() { events.add("finish"); }
        public void complete() { events.add("complete"); }
    };

    @Test
    public void jsonResultCallbackParsesOrReportsAndAlwaysFinishes() throws Exception {
        JsonResultCallback callback = new JsonResultCallback(new JsonParserFactory(json -> json.getString("v")), tracker, listener);
        // A parse through the lambda reads "v", so {"v":"x"} reports x and an empty object fails
        // with JSONException "No value for v" through onError.
        callback.onSuccess(new JSONObject("{\"v\":\"x\"}"));
        callback.onSuccess(new JSONObject());
        // A failure string is passed to onError wrapped in an ErrorResponse carrying that message.
        callback.onFailure("gone");
        // The engine error task reports through onFailure and ends with complete instead of
        // finish.
        new JsEngineErrorTask(null, listener, tracker).run();
        assertEquals("[result x, finish, error JSONException No value for v, finish, error ErrorResponse gone, finish,"
                + " failure Unable to obtain a JavascriptEngine., complete]", events.toString());
    }

    @Test
    public void disposableMapDisposesReplacedAndClearedEntries() {
        DisposableMap map = new DisposableMap();
        map.putEntry("a", () -> events.add("a1"));
        // Putting a second value under "a" disposes of the first one at once, which is why only a1
        // has run before clear.
        map.putEntry("a", () -> events.add("a2"));
        map.putEntry("b", () -> events.add("b"));
        assertEquals("[a1]", events.toString());
        // clear disposes of every remaining entry, here a2 and b, and empties the map.
        map.clear();
        assertEquals(3, events.size());
        assertTrue(events.contains("a2") && events.contains("b") && map.getEntry("a") == null);
    }

    @Test
    public void forwardersPassTheirCallsOn() throws IOException {
        HttpURLConnection connection = new HttpURLConnection(new URL("http://example.invalid/")) {
            public void disconnect() { events.add("disconnect"); }
            public boolean usingProxy() { return false; }
            public void connect() { }
        };
        // The source wraps the connection, and the one-byte stream gets an 8-byte pushback buffer
        // so a byte can be read, unread and read again.
        TrackedPushbackStream stream = new TrackedPushbackStream(new StreamSource(connection), new ByteArrayInputStream(new byte[] {7}), 8);
        stream.unread(stream.read());
        assertEquals(7, stream.read());
        // Closing the stream disconnects the connection, which is the first event logged.
        stream.close();

        new ErrorForwarder((event, s) -> events.add("event " + s)).logEvent(new EventPayload() { }, "e1");
        List<String> registered = new ArrayList<>();
        Registry registry = (key, entry) -> registered.add(key);
        // apply registers its key and returns the same registry, so calls can be chained.
        assertTrue(new BundleSetter("k", new RegistryEntry() { }).apply(registry) == registry);
        // The handler registers itself under the /result path.
        new ResultMessageHandler().handle((MessageHandlerHost) (path, handler) -> registered.add(path));
        assertEquals("[disconnect, event e1]", events.toString());
        assertEquals("[k, /result]", registered.toString());

        IllegalStateException thrown = new IllegalStateException("outer");
        ThrowableReporter reporter = new ThrowableReporter();
        // The IOException is attached as a suppressed exception, so the printed trace of the outer
        // one includes a Suppressed line.
        reporter.addSuppressed(thrown, new IOException("inner"));
        StringWriter trace = new StringWriter();
        reporter.printStackTrace(thrown, new PrintWriter(trace));
        assertTrue(trace.toString().contains("Suppressed: java.io.IOException: inner"));
    }
}
