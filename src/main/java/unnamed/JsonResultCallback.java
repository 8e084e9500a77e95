/*
 * Adapts a JSON request callback to a ResultListener: a JSONObject is parsed by the parser that
 * the factory supplies and handed to onResult, while parse errors and failure messages become
 * onError calls. Both callbacks end by calling finish() on the request tracker.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResultCallback implements JsonCallback {
  public final JsonParserFactory parserFactory;
  public final RequestTracker requestTracker;
  public final ResultListener resultListener;

  public JsonResultCallback(
      JsonParserFactory factory, RequestTracker requestTracker, ResultListener resultListener) {
    this.parserFactory = factory;
    this.requestTracker = requestTracker;
    this.resultListener = resultListener;
  }

  /**
   * Parses the result object and passes it to the result listener.
   */
  @Override
  public final void onSuccess(JSONObject jsonObject) {
    try {
      // An IllegalStateException from parsing or from the listener is swallowed, a JSONException
      // goes to onError, and the finally block still calls finish() on every path.
      resultListener.onResult(JsonParserFactory.getParser(parserFactory).parse(jsonObject));
    } catch (IllegalStateException e) {
      //ignoring silently
    } catch (JSONException e) {
      resultListener.onError(e);
    } finally {
      requestTracker.finish();
    }
  }

  @Override
  public final void onFailure(String message) {
    try {
      if (message == null) {
        resultListener.onError(new ErrorResponse());
      } else {
        resultListener.onError(new ErrorResponse(message));
      }
    } catch (IllegalStateException e) {
      //ignoring silently
    } finally {
      requestTracker.finish();
    }
  }
}
