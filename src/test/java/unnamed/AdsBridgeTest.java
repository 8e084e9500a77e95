/*
 * Checks that JsBridgeUtil turns its calls into script strings or event sends on a WebMessageSink,
 * and that ArWebController keeps, wraps and loads into the WebView it is given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsBridgeTest {

    @Test
    public void jsBridgeSendsScriptsAndEvents() {
        List<String> sent = new ArrayList<>();
        // The sink records every send variant as one string, so a single assertion checks both the
        // order and the format.
        WebMessageSink sink = new WebMessageSink() {
            public void send(String script) { sent.add(script); }
            public void send(String event, JSONObject data) { sent.add(event + " " + data); }
            public void send(String event, String json) { sent.add(event + " " + json); }
        };
        JsBridgeUtil.callJsWithString(sink, "f", "1");
        JsBridgeUtil.callJsWithParams(sink, "e", Collections.singletonMap("a", 1));
        JsBridgeUtil.callJsWithJson(sink, "g", null);
        JsBridgeUtil.dispatchAfmaEvent(sink, "x", null);
        // A string argument becomes the script "f(1);", a map becomes a JSON object, a null JSON
        // argument is sent as {}, and dispatchAfmaEvent wraps its event in a guarded call to
        // window.AFMA_ReceiveMessage.
        assertEquals("[f(1);, e {\"a\":1}, g {}, (window.AFMA_ReceiveMessage || function() {})('x',{});]", sent.toString());
    }

    @Test
    public void arWebControllerLoadsIntoTheWebViewItWasGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArWebController controller = new ArWebController();
        // The controller has no WebView until initialize is called.
        assertNull(controller.getWebView());
        WebView webView = new WebView(activity);
        controller.initialize(activity, webView);
        assertSame(webView, controller.getWebView());
        // The controller's view is the WebView's parent, so initialize places the WebView inside a
        // container and hands out that container.
        assertSame(webView.getParent(), controller.getView());
        controller.onPageStarted(webView, "https://example.invalid/", null);
        controller.loadData("https://example.invalid/", "<p>ad</p>");
        // loadData goes through loadDataWithBaseURL with the text/html MIME type.
        assertEquals("<p>ad</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(webView).getLastLoadDataWithBaseURL().mimeType);
    }
}
