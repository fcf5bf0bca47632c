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
}
