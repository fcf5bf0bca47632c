package common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import o.AccountManager2;

/**
 * The body of a reply in a class forum topic (ApiUrls.FORUM_REPLY): the user, the class, the post
 * and the answer it replies to, the text, the pictures (each given already quoted, as JSON string
 * items, with their file types), the recording (Base64) and whether only the topic's owner sees it.
 */
public final class ForumRequestParams {

    private ForumRequestParams() {
    }

    public static JSONObject build(Context context, String classId, String postsId, String postsAnswerId, String content,
                                   String[] images, String[] imageTypes, String audio, int ownerOnly) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", AccountManager2.getUserId(context));
        body.put("token", AccountManager2.getToken(context));
        body.put("classId", classId);
        body.put("postsId", postsId);
        body.put("postsAnswerId", postsAnswerId);
        body.put("content", content == null ? "" : content);
        body.put("images", new JSONArray("[" + TextUtils.join(",", images) + "]"));
        body.put("imageTypes", new JSONArray("[" + TextUtils.join(",", imageTypes) + "]"));
        body.put("audio", audio == null ? "" : audio);
        body.put("isOwnerOnly", ownerOnly);
        return body;
    }
}
