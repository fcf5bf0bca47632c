package common;

import android.content.Context;

import o.AccountManager2;

/** The form query of a class's lesson-list request (page index from 0). */
public final class ClassRequestParams {

    private ClassRequestParams() {
    }

    public static String build(Context context, int classId, int pageIndex) {
        return "class_id=" + classId + "&user_id=" + AccountManager2.getUserId(context) + "&index=" + pageIndex;
    }

    /** The class-info request of a class (its intro: price, dates, contacts). */
    public static java.util.Hashtable<String, String> buildClassParams(Context context, String classId) {
        java.util.Hashtable<String, String> params = new java.util.Hashtable<>();
        params.put("method", "class_info");
        params.put("class_id", classId);
        params.put("user_id", AccountManager2.getUserId(context));
        return params;
    }

    /** A lesson-permission error report: the code and what the client knows about it. */
    public static java.util.Hashtable<String, String> buildErrorParams(Context context, String content) {
        java.util.Hashtable<String, String> params = new java.util.Hashtable<>();
        params.put("method", "error_report");
        params.put("user_id", AccountManager2.getUserId(context));
        params.put("content", content);
        return params;
    }
}
