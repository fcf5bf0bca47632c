package common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.hjclass.utils.network.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Calls the API on the caller's thread (the loaders' background thread) and hands the parsed
 * answer to the callback before returning: onSuccess for any answer that parses, onFailed (and
 * onFailure) when the call fails. The answer's "content" (or "data") is parsed into the given type.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** POSTs the parameters as a form. */
    public <T> void request(String url, HashMap<String, String> params, Type type, ResultCallback<T> callback) {
        deliver(HttpUtils.post(url, params == null ? "" : HttpUtils.encode(params)), type, callback);
    }

    /** GETs the url. */
    public <T> void get(String url, HashMap<String, String> headers, Type type, ResultCallback<T> callback) {
        deliver(HttpUtils.get(url), type, callback);
    }

    @SuppressWarnings("unchecked")
    static <T> void deliver(String answer, Type type, ResultCallback<T> callback) {
        ResponseResult<T> result;
        try {
            JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
            JsonElement content = json.has("content") ? json.get("content") : json.get("data");
            int status = json.has("status") ? json.get("status").getAsInt() : -1;
            String message = json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : null;
            T data = content == null || content.isJsonNull() ? null : (T) new Gson().fromJson(content, type);
            result = new ResponseResult<T>(status, message, data);
        } catch (RuntimeException e) {
            result = new ResponseResult<T>(-1, answer == null ? "network error" : e.toString(), null);
            callback.onFailed(result);
            callback.onFailure(result);
            return;
        }
        callback.onSuccess(result);
    }
}
