// Stand-in for an internal type of the Google Mobile Ads SDK (not served): turns parameter maps into JSON objects, each value wrapped as JSONObject.wrap does.
package unnamed;

import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {
    private static final JsonConverter INSTANCE = new JsonConverter();

    public static JsonConverter getInstance() {
        return INSTANCE;
    }

    public JSONObject toJson(Map<String, ?> params) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        return json;
    }
}
