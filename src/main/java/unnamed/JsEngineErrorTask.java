/*
 * Tells the listener that no JavascriptEngine could be obtained and then marks the tracker
 * complete, so the failure is reported before completion.
 */
package unnamed;

public final class JsEngineErrorTask implements RunnableTask {
    public final ResultListener callback;
    public final RequestTracker latch;

    public JsEngineErrorTask(JsonParserFactory jsonParser, ResultListener listener, RequestTracker tracker) {
        this.callback = listener;
        this.latch = tracker;
    }

    @Override
    public final void run() {
        this.callback.onFailure(new ErrorResponse("Unable to obtain a JavascriptEngine."));
        this.latch.complete();
    }
}
