package common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** JSON text to objects, with Gson. */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** A JSON object as a map; null for a blank text. */
    public static Map<String, Object> parse(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
