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

    /** The lesson's satisfaction answer as a request URL. */
    public static String buildSatisfactionRequest(String baseUrl, String lessonId, int satisfaction, int mostFeedback, int leastFeedback) {
        return baseUrl + "?lessonId=" + encode(lessonId) + "&satisfaction=" + satisfaction
                + "&mostFeedback=" + mostFeedback + "&leastFeedback=" + leastFeedback;
    }

    /** Adds one lesson's study record to the array and returns it. */
    public static org.json.JSONArray buildStudyRecordArray(org.json.JSONArray array, String classId, String lessonId, int pageIndex,
            int playPosition, int studyStatus, String totalTime, String studyTime, String studyRecord, float correctRate,
            int correctCount, int answerCount, String createTime, boolean fromSummaryPage) {
        try {
            array.put(new JSONObject().put("classId", classId).put("lessonId", lessonId).put("pageIndex", pageIndex)
                    .put("playPosition", playPosition).put("studyStatus", studyStatus).put("totalTime", totalTime)
                    .put("studyTime", studyTime).put("studyRecord", studyRecord).put("correctRate", (double) correctRate)
                    .put("correctCount", correctCount).put("answerCount", answerCount).put("createTime", createTime)
                    .put("fromSummaryPage", fromSummaryPage));
        } catch (JSONException e) {
            // the record is left out
        }
        return array;
    }

    /** The body that posts study records for the signed-in user; null without a user or records. */
    public static JSONObject buildSyncBody(Context context, org.json.JSONArray records) {
        String userId = AccountManager2.getUserId();
        if (userId == null || userId.length() == 0 || records == null || records.length() == 0) {
            return null;
        }
        try {
            return new JSONObject().put("userId", userId).put("records", records);
        } catch (JSONException e) {
            return null;
        }
    }
}
