package o;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a new question (ApiUrls.ADD_QUESTION_URL): the asker, class, lesson, title, text and
 * the pictures (their data and file types, each given already as a quoted JSON string).
 */
public final class QuestionRequestBuilder {

    private QuestionRequestBuilder() {
    }

    public static JSONObject buildAddQuestionParams(Context context, String classId, String lessonId, String title,
                                                    String content, String[] images, String[] imageTypes) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", AccountManager2.getUserId());
            body.put("classId", classId);
            body.put("lessonId", lessonId == null ? "" : lessonId);
            body.put("title", title);
            body.put("content", content);
            body.put("images", new JSONArray("[" + TextUtils.join(",", images) + "]"));
            body.put("imageTypes", new JSONArray("[" + TextUtils.join(",", imageTypes) + "]"));
        } catch (JSONException e) {
            AppLogger.w("QuestionRequestBuilder", "question body: " + e);
        }
        return body;
    }
}
