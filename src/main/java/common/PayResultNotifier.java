package common;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's pay pages how a payment went: the broadcast "com.quavivik.pay.pay_result" with the
 * result code (1 paid and confirmed, 2 paying, 3 not paid, 4 cancelled, 6 paid and being confirmed), its
 * text and the order.
 */
public final class PayResultNotifier {
    public static final String ACTION_PAY_RESULT = "com.quavivik.pay.pay_result";

    private PayResultNotifier() {
    }

    public static void notifyResult(Context context, OrderInfo order, int resultCode, String resultDesc) {
        context.sendBroadcast(new Intent(ACTION_PAY_RESULT).setPackage(context.getPackageName())
                .putExtra("extra_result_code", resultCode)
                .putExtra("extra_result_desc", resultDesc)
                .putExtra("extra_order_info", order));
    }
}
