package common;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * After a pay channel reports success: asks the server whether it holds the current order
 * (PayContext) as paid, and tells the pay pages so (1, paid) or not (3, not paid). Nothing is marked
 * paid without the server.
 */
public class PaySuccessTask extends AsyncTask<Void, Void, Boolean> {
    private final Activity activity;
    private final OrderInfo order;

    public PaySuccessTask(Activity activity) {
        this.activity = activity;
        this.order = PayContext.getInstance().orderInfo;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return order != null && PayApi.isOrderPaid(order.orderId);
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        if (paid) {
            PayResultNotifier.notifyResult(activity, order, 1, "支付成功");
        } else {
            PayResultNotifier.notifyResult(activity, order, 3, "订单未支付");
        }
    }
}
