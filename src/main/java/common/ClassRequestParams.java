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
}
