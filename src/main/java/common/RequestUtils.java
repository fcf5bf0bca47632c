package common;

import org.json.JSONObject;

import o.HttpHelper;

/** JSON calls to the web API: the body as JSON text, the answer's text (null on failure). */
public final class RequestUtils {

    private RequestUtils() {
    }

    public static String buildParams(JSONObject params) {
        return HttpHelper.toRequestBody(params);
    }

    public static String post(String url, String jsonParams) {
        return HttpHelper.post(url, jsonParams);
    }
}
