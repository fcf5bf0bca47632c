package common;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.ui.PayCashActivity;
import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;

/** Pays a prop's order in the pay module's cashier (its pre-order: order id, product, coupon, and the order's amount in yuan). */
public final class PaymentManager {
    private static final PaymentManager INSTANCE = new PaymentManager();

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, PayOrderParamVo order) {
        if (activity == null || order == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.getOrderId());
        data.addProperty("productId", order.getProductId());
        data.addProperty("couponId", order.getCouponId());
        data.addProperty("amount", java.math.BigDecimal.valueOf(order.getAmount(), 2));
        PreOrderInfo info = new PreOrderInfo();
        info.setData(data);
        Intent intent = new Intent(activity, PayCashActivity.class);
        intent.putExtra(PayCashActivity.EXTRA_DATA_INFO, (java.io.Serializable) info);
        activity.startActivity(intent);
    }
}
