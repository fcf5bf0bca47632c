/* Stand-in for the WeChat pay SDK (a billing service), which can't be had: no payment is made, the order is answered not paid (3). */
package common;

import android.app.Activity;

public class WxPay {
    public void pay(Activity activity, WxPayOrder order, WxPayConfig config, OnPayFinishedListener listener) {
        listener.onPayFinished(new OrderInfo(order.orderId, order.price, order.subject), 3, "未支付");
    }
}
