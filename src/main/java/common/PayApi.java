package common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The pay module's server calls: the pay methods offered, an order's pay method, an order's pay status. */
public final class PayApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PayApi() {
    }

    /** GET /api/pay/methods: the pay methods the server offers. */
    public static void getPayMethodList(final ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtils.get(ApiUrls.host() + "/api/pay/methods");
                PayMethodListResult result = json == null ? null : new Gson().fromJson(json, PayMethodListResult.class);
                if (result != null && result.isSuccess()) {
                    answer(callback, true, result);
                } else {
                    answer(callback, false, result != null ? result : new PayMethodListResult());
                }
            }
        }).start();
    }

    /** POST /api/pay/order/method: the pay method chosen for an order. */
    public static void updatePayMethod(final String orderNo, final int methodId, final ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = new LinkedHashMap<String, String>();
                form.put("order_no", orderNo);
                form.put("pay_method_id", String.valueOf(methodId));
                String json = HttpUtils.post(ApiUrls.host() + "/api/pay/order/method", HttpUtils.encode(form));
                UpdatePayMethodResult result = json == null ? null : new Gson().fromJson(json, UpdatePayMethodResult.class);
                if (result != null && result.isSuccess()) {
                    answer(callback, true, result);
                } else {
                    answer(callback, false, result != null ? result : new UpdatePayMethodResult("网络错误"));
                }
            }
        }).start();
    }

    /** Whether the server holds the order as paid (GET /api/pay/order/status); false when it can't be asked. Blocking. */
    static boolean isOrderPaid(String orderNo) {
        String json = HttpUtils.get(ApiUrls.host() + "/api/pay/order/status?" + HttpUtils.encode(java.util.Collections.singletonMap("order_no", orderNo)));
        if (json == null) {
            return false;
        }
        com.google.gson.JsonObject answer = new Gson().fromJson(json, com.google.gson.JsonObject.class);
        return answer.has("paid") && answer.get("paid").getAsBoolean();
    }

    private static void answer(final ApiCallback callback, final boolean ok, final Serializable result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onRequestSucceeded(result, 200);
                } else {
                    callback.onRequestFailed(result, 0);
                }
            }
        });
    }
}
