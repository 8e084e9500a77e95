// Stand-in for an internal type of the Google Mobile Ads SDK (not served): what receives the result of a JavaScript engine call.
package unnamed;

public interface ResultListener {
    void onResult(Object result);

    void onError(Throwable error);

    void onFailure(Throwable error);
}
