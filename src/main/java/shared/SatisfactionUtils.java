/*
 * Stores and reads an evaluation status per user, class and business through LayoutHelper's int
 * storage, and builds the evaluation page url on the API host.
 */
package shared;

import android.net.Uri;

import common.ApiUrls;
import common.LayoutHelper;

/**
 * The learner's evaluation of a class (by business id): the page that takes it, and what became of
 * it, kept per user: 0 not yet, 1 evaluated, 2 closed without evaluating.
 */
public final class SatisfactionUtils {
    public static final int STATUS_EVALUATED = 1;
    public static final int STATUS_CLOSED = 2;

    private SatisfactionUtils() {
    }

    private static String key(String userId, String classId, String businessId) {
        // For example, user 7, class 3 and business 9 give ocs_evaluate_7_3_9; a null part appears
        // as the text null.
        return "ocs_evaluate_" + userId + "_" + classId + "_" + businessId;
    }

    public static void saveEvaluateStatus(String userId, String classId, String businessId, int status) {
        LayoutHelper.putInt(key(userId, classId, businessId), status);
    }

    public static int getEvaluateStatus(String userId, String classId, String businessId) {
        // With nothing saved the status is 0, so both checks below return false.
        return LayoutHelper.getInt(key(userId, classId, businessId), 0);
    }

    public static boolean hasEvaluated(String userId, String classId, String businessId) {
        return getEvaluateStatus(userId, classId, businessId) == STATUS_EVALUATED;
    }

    public static boolean isEvaluateClosed(String userId, String classId, String businessId) {
        return getEvaluateStatus(userId, classId, businessId) == STATUS_CLOSED;
    }

    public static String getEvaluateUrl(String userId, String classId, String businessId) {
        // appendQueryParameter encodes each value, so ids containing reserved characters survive
        // in the query.
        return Uri.parse(ApiUrls.host() + "/ocs/evaluate").buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("classId", classId)
                .appendQueryParameter("businessId", businessId).build().toString();
    }
}
