package common;

import com.quavivik.hjclass.sync.DataSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

import o.AccountManager2;
import o.ClassHomepageUrls;

/** The user's study records: one per lesson opened, posted as a study-record sync task. */
public final class LearnRecordUtils {

    private LearnRecordUtils() {
    }

    /** Records that the user studied the lesson (its type, an optional extra, its progress). */
    public static void recordLearn(String classId, String lessonId, String lessonType, String extra, String progress) {
        JSONObject body = new JSONObject();
        try {
            body.put("classId", classId).put("lessonId", lessonId).put("lessonType", lessonType)
                    .put("progress", progress);
            if (extra != null) {
                body.put("extra", extra);
            }
        } catch (JSONException e) {
            return;
        }
        DataSyncManager.getInstance().addTask(AccountManager2.getUserId(), ClassHomepageUrls.syncUrl(), body.toString(),
                DataSyncManager.NoticeMsgType.LESSON_STUDY_RECORD);
    }
}
