/*
 * Sends a class-opening request on a fresh thread and reports the outcome on the main thread. A
 * JSON body with the class id, class name and current user id goes to the "class/open" endpoint;
 * the answer's status and message replace the defaults of -1 and a failure text. The listener is
 * called only when it is non-null and the activity is not finishing.
 */
package util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/**
 * Opens (enrols the signed-in user in) a free experience class on the server. The answer's status
 * and message reach the listener on the main thread; a failed request gives -1.
 */
public class OpenClassHelper {

    public interface Listener {
        void onOpenResult(int code, String text);
    }

    private final Activity activity;
    private final Listener listener;

    public OpenClassHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void openClass(final String classId, final String className) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults survive when the answer is null, so a missing answer reports -1
                // with the failure text.
                int code = -1;
                String text = "开通失败，请稍后再试";
                try {
                    JSONObject body = new JSONObject();
                    body.put("classId", classId);
                    body.put("className", className);
                    body.put("userId", AccountManager2.getUserId());
                    String answer = HttpHelper.post(ApiUrls.API_URL + "class/open", body);
                    if (answer != null) {
                        JSONObject json = new JSONObject(answer);
                        code = json.optInt("status", -1);
                        // A missing "status" gives -1 and a missing "message" keeps the default
                        // text, so a partial answer still yields a usable pair.
                        text = json.optString("message", text);
                    }
                } catch (JSONException e) {
                    code = -1;
                }
                final int c = code;
                final String t = text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a screen closed while
                        // the request ran gets no callback.
                        if (listener != null && !activity.isFinishing()) {
                            listener.onOpenResult(c, t);
                        }
                    }
                });
            }
        }).start();
    }
}
