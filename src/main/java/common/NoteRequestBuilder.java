package common;

import android.content.Context;

import com.quavivik.note.mgn.NoteManager;

import java.util.Hashtable;

/** Form parameters of the note service's requests; each carries the signed-in user. */
public final class NoteRequestBuilder {
    private NoteRequestBuilder() {
    }

    private static Hashtable<String, String> userParams() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("token", NoteManager.getInstance().getToken());
        params.put("user_id", NoteManager.getInstance().getUserId());
        return params;
    }

    /** A private-note sync: the changed notes as a JSON array, the last server time, the class. */
    public static Hashtable<String, String> createSyncBody(Context context, String noteList, String serverTime,
            String classId) {
        Hashtable<String, String> params = userParams();
        params.put("note_list", noteList);
        params.put("syn_servertime", serverTime);
        params.put("class_id", classId);
        return params;
    }

    /** A search of a class's public notes (type "0") for a text, one page of them. */
    public static Hashtable<String, String> buildSearchParams(Context context, String classId, String type, String keyword,
            int page) {
        Hashtable<String, String> params = userParams();
        params.put("class_id", classId == null ? "" : classId);
        params.put("type", type);
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        return params;
    }

    private static String recommend(String classId, String lessonId, String noteId, int action) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("class_id", classId);
            json.put("lesson_id", lessonId);
            json.put("note_id", noteId);
            json.put("action", action);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Likes a public note (action 1). */
    public static String buildRecommendRequest(Context context, String classId, String lessonId, String noteId) {
        return recommend(classId, lessonId, noteId, 1);
    }

    /** Takes the like back (action 0). */
    public static String buildCancelRecommendRequest(String classId, String lessonId, String noteId) {
        return recommend(classId, lessonId, noteId, 0);
    }

    /** A page of a class's (or lesson's) public notes, in the given order (type). */
    public static Hashtable<String, String> buildListParams(String classId, String lessonId, int page, String keyword, int type) {
        Hashtable<String, String> params = userParams();
        params.put("class_id", classId == null ? "" : classId);
        params.put("lesson_id", lessonId == null ? "" : lessonId);
        params.put("page", String.valueOf(page));
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("type", String.valueOf(type));
        return params;
    }

    /** A new question in a class's lesson. */
    public static Hashtable<String, String> createAddQuestionParams(Context context, String classId, String lessonId, String question) {
        Hashtable<String, String> params = userParams();
        params.put("class_id", classId == null ? "" : classId);
        params.put("lesson_id", lessonId == null ? "" : lessonId);
        params.put("content", question);
        return params;
    }

    /** A changed answer. */
    public static Hashtable<String, String> createEditParams(Context context, String answerId, String content) {
        Hashtable<String, String> params = userParams();
        params.put("answer_id", answerId == null ? "" : answerId);
        params.put("content", content);
        return params;
    }

    /** An answer to a question. */
    public static Hashtable<String, String> createReplyParams(Context context, String questionId, String answerId, String content) {
        Hashtable<String, String> params = createEditParams(context, answerId, content);
        params.put("question_id", questionId == null ? "" : questionId);
        return params;
    }

    /** A reply to a follow-up question on an answer. */
    public static Hashtable<String, String> createReplyToAskParams(Context context, String questionId, String answerId, String askId,
            String content) {
        Hashtable<String, String> params = createReplyParams(context, questionId, answerId, content);
        params.put("ask_id", askId == null ? "" : askId);
        return params;
    }
}
