package common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

import o.RequestCallback2;

/**
 * Asks the pay server how a business is paid (GET /api/pay/h5switch): true when its web (H5) pay page takes the
 * payment, false when the in-app cashier does. Answered on the main thread; no answer is a failure.
 */
public final class PayManager {
    private static final PayManager INSTANCE = new PayManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void requestPay(Activity activity, final String businessId, final RequestCallback2<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtils.get(ApiUrls.host() + "/api/pay/h5switch?"
                        + HttpUtils.encode(Collections.singletonMap("business_id", businessId)));
                JsonObject answer = json == null ? null : new Gson().fromJson(json, JsonObject.class);
                final boolean ok = answer != null && answer.has("status") && answer.get("status").getAsInt() == 0;
                final boolean h5 = ok && answer.has("h5") && answer.get("h5").getAsBoolean();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(h5);
                        } else {
                            callback.onFail(-1, "网络错误");
                        }
                    }
                });
            }
        }).start();
    }
}
