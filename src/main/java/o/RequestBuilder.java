package o;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the app's API requests: a URL for a plain query, or a JSON request naming its "action"
 * for the secondary API (common.ApiUrls.baseUrlSecondary), which HttpHelper.send makes ready to post.
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String action(String action, String key, String value) {
        try {
            return new JSONObject().put("action", action).put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String buildCouponCheckRequest(String baseUrl, String code) {
        return baseUrl + "coupon/check?code=" + encode(code);
    }

    public static String buildClassIntroRequest(String baseUrl, String classId) {
        return baseUrl + "class/intro?classId=" + encode(classId);
    }

    public static String buildCancelOrderRequest(Context context, String orderId) {
        return action("cancelOrder", "orderId", orderId);
    }

    public static String buildGraduatedRequest(Context context, String classId) {
        return action("graduatedClassHome", "classId", classId);
    }
}
