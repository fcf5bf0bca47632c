package common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** JSON text to objects, with Gson. */
public final class JsonParser {
    private static final Gson GSON = new Gson();
    /** For maps: a whole number is an Integer (a Long beyond int), others a Double, as the pages' callers cast them. */
    private static final Gson MAP_GSON = new com.google.gson.GsonBuilder().setObjectToNumberStrategy(in -> {
        String text = in.nextString();
        try {
            long value = Long.parseLong(text);
            return value == (int) value ? (Number) (int) value : (Number) value;
        } catch (NumberFormatException e) {
            return Double.parseDouble(text);
        }
    }).create();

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
        return MAP_GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
