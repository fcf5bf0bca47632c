package o;

import android.app.Activity;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.LessonModel;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.json.JSONObject;


import common.ApiUrls;
import common.ClassDetailLoader;
import common.DownloadHelper;
import shared.OCSRuntime;

/**
 * Whether a class lesson can be played now, and the courseware player's item for it: the signed-in
 * user, the class and lesson ids, the lesson row's name. A finished download plays offline from its
 * file; any other lesson plays online (cloud, version 5) and needs the network. A lesson its row names
 * an old (version 3) one plays only downloaded: until then a tap downloads it. The player asks
 * OCSRuntime's user-sign provider for the sign it is not given; the provider set here asks the
 * courseware service for the user's sign.
 */
public final class LessonPlayHelper {

    public interface Callback {
        void onPlayable(OCSItemEntity item);
    }

    public static final String USER_SIGN_PATH = "/ocs/v1/user/sign";

    private LessonPlayHelper() {
    }

    public static void checkPlayable(Activity activity, String classId, String lessonId, Callback callback, String source) {
        String userId = AccountManager2.getUserId();
        ClassDownloadModel download = ClassDownloadHelper.getDownloadModel(userId, classId, lessonId);
        boolean downloaded = download != null
                && DownloadStatusUtils.convertStatus(download.downloadStatus) == LessonDownloadManager.STATUS_DONE;
        if (!downloaded && !NetworkUtils2.isNetworkAvailable(activity)) {
            HJToast.show(R.string.networkIsUnavailable);
            return;
        }
        LessonModel row = ClassDetailLoader.getLessonModel(userId, lessonId);
        boolean oldVersion = row != null && !android.text.TextUtils.isEmpty(row.ocs_version) && !OcsVersionUtils.isNewVersion(row.ocs_version);
        if (oldVersion && !downloaded) {
            // an old (version 3) lesson plays only from its download
            LessonDownloadManager.startDownload(activity, classId, lessonId, false, null, source);
            return;
        }
        if (OCSRuntime.getInstance().userSignProvider == null) {
            OCSRuntime.getInstance().userSignProvider = new OCSRuntime.UserSignProvider() {
                @Override
                public String getUserSign(String uid, String tenantId, int id) {
                    return requestUserSign(uid, tenantId, id);
                }
            };
        }
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = oldVersion ? "3" : "5";
        item.mUserID = userId;
        item.mUserName = AccountManager2.getUserName();
        item.mUserToken = AccountManager2.getToken(activity);
        item.mXTenantID = "";
        item.mClassID = toInt(classId);
        item.mLessonID = toInt(lessonId);
        item.mLessonName = row == null ? "" : row.lesson_name;
        item.mIsOnline = !downloaded;
        if (downloaded) {
            item.mMediaPath = DownloadHelper.getLessonDir(classId, lessonId);
        }
        AppLogger.i("LessonPlayHelper", "lesson " + lessonId + (downloaded ? " offline" : " online") + " from " + source);
        callback.onPlayable(item);
    }

    /** The user's sign from the courseware service; null when it gives none. Called off the main thread. */
    static String requestUserSign(String uid, String tenantId, int lessonId) {
        try {
            JSONObject answer = new JSONObject(HttpHelper.get(ApiUrls.host() + USER_SIGN_PATH + "?uid="
                    + java.net.URLEncoder.encode(uid, "UTF-8") + "&tenantId=" + java.net.URLEncoder.encode(tenantId, "UTF-8")
                    + "&lessonId=" + lessonId));
            return answer.optInt("status", -1) == 0 ? answer.getJSONObject("data").optString("userSign", null) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int toInt(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
