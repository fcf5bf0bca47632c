package o;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a reply in a question's thread (UrlConstants.REPLY_URL): the user, the reply's type
 * (0 an answer to the question, 1 asking further on an answer, 2 answering that, 3 a comment), the
 * ids it answers, and the text.
 */
public final class ReplyRequestBuilder {

    private ReplyRequestBuilder() {
    }

    private static JSONObject body(Context context, int type, String content) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", AccountManager2.getUserId(context));
            body.put("token", AccountManager2.getToken(context));
            body.put("type", type);
            body.put("content", content);
        } catch (JSONException e) {
            AppLogger.w("ReplyRequestBuilder", "reply body: " + e);
        }
        return body;
    }

    private static JSONObject with(JSONObject body, String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            AppLogger.w("ReplyRequestBuilder", "reply body: " + e);
        }
        return body;
    }

    /** A reply in a class forum topic: the same body as common.ForumRequestParams. */
    public static JSONObject build(Context context, String classId, String postsId, String postsAnswerId, String content,
                                   String[] images, String[] imageTypes, String audio, int ownerOnly) throws JSONException {
        return common.ForumRequestParams.build(context, classId, postsId, postsAnswerId, content, images, imageTypes,
                audio, ownerOnly);
    }

    public static JSONObject buildQuestionReply(Context context, String questionId, String content) {
        return with(body(context, 0, content), "questionId", questionId);
    }

    public static JSONObject buildAskAnswerReply(Context context, String questionId, String answerId, String content) {
        return with(with(body(context, 1, content), "questionId", questionId), "answerId", answerId);
    }

    public static JSONObject buildAskAnswerAnswerReply(Context context, String questionId, String answerId, String askId,
                                                       String content) {
        return with(with(with(body(context, 2, content), "questionId", questionId), "answerId", answerId), "askId", askId);
    }

    public static JSONObject buildCommentReply(Context context, String answerId, String content) {
        return with(body(context, 3, content), "answerId", answerId);
    }
}
