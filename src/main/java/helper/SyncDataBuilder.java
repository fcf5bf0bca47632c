package helper;

import org.json.JSONException;
import org.json.JSONObject;

/** The bodies of the class homepage's status syncs (sync.DataSyncManager posts them). */
public final class SyncDataBuilder {

    private SyncDataBuilder() {
    }

    /** A class's pre-test status. */
    public static String buildPretestSyncData(String classId, String status) {
        try {
            return new JSONObject().put("classId", classId).put("status", status).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** The status of one stage test of a class. */
    public static String buildStageTestSyncData(String classId, String testId, String status) {
        try {
            return new JSONObject().put("classId", classId).put("testId", testId).put("status", status).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
