package o;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads an answer kept in the app's cache under its request address (ClassHomepageApi keeps the
 * last good answer of each address) and parses it as outer&lt;data&gt;. Null when nothing is kept
 * or it does not parse.
 */
public final class BeanParser {

    private static final Gson GSON = new Gson();

    private BeanParser() {
    }

    public static <T> T parse(String url, Class<T> outer, Class<?> data) {
        String text = url == null ? null : CacheStore.getString(url);
        if (text == null) {
            return null;
        }
        try {
            return GSON.fromJson(text, TypeToken.getParameterized(outer, data).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
