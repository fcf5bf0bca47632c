package common;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the JSON that the forum pages' script bridge hands over. */
public final class ForumJsonUtils {

    private ForumJsonUtils() {
    }

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }
}
