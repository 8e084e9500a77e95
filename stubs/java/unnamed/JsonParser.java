// Stand-in for an internal type of the Google Mobile Ads SDK (not served): turns a JSON answer into a result.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {
    Object parse(JSONObject json) throws JSONException;
}
