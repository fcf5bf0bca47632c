package o;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** JSON through Gson: objects to and from text, and one field of a JSON object text. */
public final class JsonUtils2 {
    private static final Gson GSON = new Gson();

    private JsonUtils2() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    private static JsonElement field(String json, String key) {
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The same as getString. */
    public static String getJsonString(String json, String key, String def) {
        return getString(json, key, def);
    }

    /** The field as text (an object or array as its JSON), or the default. */
    public static String getString(String json, String key, String def) {
        JsonElement e = field(json, key);
        if (e == null) {
            return def;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int getInt(String json, String key, int def) {
        JsonElement e = field(json, key);
        try {
            return e == null ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }
}
