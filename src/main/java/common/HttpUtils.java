package common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import o.HttpHelper;

/**
 * Form-style calls to the web API (common.ApiUrls): parameters go as an url-encoded form body
 * (or query). Answers are the server's text, null on failure. The signed-in user's id goes along
 * as the "userId" header (o.HttpHelper).
 */
public final class HttpUtils {

    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";

    private HttpUtils() {
    }

    public static HashMap<String, String> getHeaders() {
        return HttpHelper.getHeaders();
    }

    public static String get(String url) {
        return HttpHelper.get(url);
    }

    public static String request(String url) {
        return HttpHelper.get(url);
    }

    public static String post(String url, String formBody) {
        return HttpHelper.call("POST", url, formBody, FORM);
    }

    /** Sends the parameters (an url-encoded form) to the address; the server's answer. */
    public static String requestWithParams(String url, String params) {
        return post(url, params);
    }

    /** A JSON body's text (the forum reply is sent as JSON). */
    public static String encodeParams(org.json.JSONObject params) {
        return params.toString();
    }

    /** The parameters as an url-encoded form ("a=1&b=2"). */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }

    public static String buildQuery(Map<String, String> params) {
        return encode(params);
    }

    /** The query as sent to the API; the stand-in API takes it as it is. */
    public static String sign(String query) {
        return query;
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
