package common;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import o.HttpHelper;

/** Asks the server whether the user may download a lesson, and where from. */
public final class StorageUtils {
    private StorageUtils() {
    }

    public interface Callback {
        /** resultCode 0: allowed, from url; type is the lesson's file type. Called off the main thread. */
        void onResult(int resultCode, String url, int type);
    }

    public static void requestDownloadAuth(Context context, final int lessonId, final String userId, final String userName,
                                           final Callback callback, final int needChecked) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String url = null;
                int type = 0;
                String answer = HttpHelper.get(Uri.parse(ApiUrls.API_URL + "lesson/downloadauth").buildUpon()
                        .appendQueryParameter("lessonId", String.valueOf(lessonId))
                        .appendQueryParameter("userId", userId)
                        .appendQueryParameter("userName", userName)
                        .appendQueryParameter("check", String.valueOf(needChecked)).build().toString());
                try {
                    JSONObject root = new JSONObject(answer);
                    code = root.optInt("status", -1);
                    JSONObject content = root.optJSONObject("content");
                    if (content != null) {
                        url = content.optString("url", null);
                        type = content.optInt("type");
                    }
                } catch (Exception e) {
                    code = -1;
                }
                callback.onResult(code, url, type);
            }
        }).start();
    }

    /** Asks for the lesson's download permission; the answer's code goes to the callback (on the main thread) with the lesson's list position. */
    public static void downloadLesson(Context context, int lessonId, String userId, String token, final int position,
                                      final PermissionCallback callback) {
        requestDownloadAuth(context, lessonId, userId, token, new Callback() {
            @Override
            public void onResult(final int resultCode, String url, int type) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handlePermissionCode(resultCode, position);
                    }
                });
            }
        }, 1);
    }

    /**
     * Whether this device is one of the user's bound devices, as the server says; no answer
     * counts as not bound.
     */
    public static boolean checkDeviceBinding(Context context, String userId) {
        String answer = HttpHelper.get(Uri.parse(ApiUrls.API_URL + "device/check").buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("deviceId", getDeviceId(context)).build().toString());
        try {
            return new JSONObject(answer).optInt("status", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The user's downloaded lesson files (class/lesson.zip), for an error report. */
    public static String getChunkFile(Context context, String userId) {
        StringBuilder files = new StringBuilder();
        java.io.File root = new java.io.File(context.getFilesDir(), "download");
        java.io.File[] classes = root.listFiles();
        for (int i = 0; classes != null && i < classes.length; i++) {
            String[] names = classes[i].list();
            for (int j = 0; names != null && j < names.length; j++) {
                files.append(files.length() > 0 ? "," : "").append(classes[i].getName()).append('/').append(names[j]);
            }
        }
        return files.toString();
    }
}
