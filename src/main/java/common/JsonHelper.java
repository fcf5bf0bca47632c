package common;

import org.json.JSONException;
import org.json.JSONObject;

/** Lenient reads of JSON text: a bad text or a missing key gives an empty object or 0. */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static String getString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }

    public static int getInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key, 0);
    }

    /** The object as JSON text (Gson). */
    public static String toJson(Object object) {
        return new com.google.gson.Gson().toJson(object);
    }
}
