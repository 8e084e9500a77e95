/*
 * Sends events to a page through a WebMessageSink, either as one script statement or as an event
 * name plus a JSON payload.
 */
package unnamed;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridgeUtil {
  
  public static void callJsWithString(WebMessageSink webMessageSink, String event, String message) {
    // The message is inserted as it is, so event onReady with message 1 sends onReady(1);.
    webMessageSink.send(event + "(" + message + ");");
  }

  public static void callJsWithParams(WebMessageSink webMessageSink, String event, Map<String, ?> params) {
    JSONObject data;
    try {
      // On a JSONException the error is logged and nothing is sent.
      data = JsonConverter.getInstance().toJson(params);
    } catch (JSONException e) {
      Logger.error("Could not convert parameters to JSON.");
      return;
    }
    webMessageSink.send(event, data);
  }
  
  public static void callJsWithJson(WebMessageSink webMessageSink, String event, JSONObject data) {
    if (data == null) {
      data = new JSONObject();
    }
    
    webMessageSink.send(event, data.toString());
  }
  
  public static void dispatchAfmaEvent(WebMessageSink webMessageSink, String event, JSONObject data) {
    if (data == null) {
      data = new JSONObject();
    }
    String eventString = data.toString();
    // If window.AFMA_ReceiveMessage is absent, the empty function makes the call do nothing. For
    // example, event x with null data gives (window.AFMA_ReceiveMessage || function() {})('x',{});
    String json = "(window.AFMA_ReceiveMessage || function() {})('" + event + "'," + eventString + ");";
    Logger.debug("Dispatching AFMA event: " + json);
    webMessageSink.send(json);
  }
}
