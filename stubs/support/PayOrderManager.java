/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: the cashier's order (amount, channels, pay number and token) is fetched for a pre-order from the pay server's stand-in (/api/pay/cashier); nothing is paid. */
package support;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.PayCashResult;
import com.quavivik.pay.ui.PayCashActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PayOrderManager {
    private static final PayOrderManager INSTANCE = new PayOrderManager();
    private int lastStatus;
    private String lastMessage;

    public static PayOrderManager getInstance() {
        return INSTANCE;
    }

    public void fetchPreOrder(final WeakReference<? extends Activity> page, PreOrderInfo info, final PayResultListener listener) {
        final Map<String, String> form = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : info.getData().entrySet()) {
            if (!e.getValue().isJsonNull()) {
                form.put(e.getKey(), e.getValue().getAsString());
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = common.HttpUtils.post(common.ApiUrls.host() + "/api/pay/cashier", common.HttpUtils.encode(form));
                final JsonObject answer = json == null ? null : new Gson().fromJson(json, JsonObject.class);
                final Activity activity = page.get();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null || !answer.has("data")) {
                            listener.onErrored(0, "获取支付信息失败！");
                            return;
                        }
                        PayCashActivity cash = (PayCashActivity) activity;
                        PayCashResult result = new Gson().fromJson(answer, PayCashResult.class);
                        cash.setCurPayCashInfo(result);
                        cash.setPayId(result.getData().getOrderInfo().getPayNum());
                        cash.setToken(answer.get("token").getAsString());
                        cash.showPayCashContent();
                    }
                });
            }
        }).start();
    }

    public void fetchImmediatelyOrder(WeakReference<? extends Activity> page, ImmediatelyOrderInfo info, PayResultListener listener) {
        listener.onErrored(0, "获取支付信息失败！");
    }

    /** The service's notice line: none here, so the view stays hidden. */
    public void bindBoardCast(Activity page, TextView view) {
    }

    public void openBoardCast(Activity page, String text) {
        o.ToastHelper.showToast(page, text);
    }

    /** The last pay status told to the page that opened the cashier. */
    public void notifyStatus(int status, String message) {
        lastStatus = status;
        lastMessage = message;
    }

    public void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public void setHtmlText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
