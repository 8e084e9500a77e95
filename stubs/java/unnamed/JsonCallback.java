// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the callback of a JavaScript engine call.
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject json);

    void onFailure(String message);
}
