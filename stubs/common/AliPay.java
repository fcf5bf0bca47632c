/* Stand-in for the Alipay SDK (a billing service), which can't be had: no payment is made, the order is answered not paid (3). */
package common;

import android.app.Activity;

public class AliPay {
    public void pay(Activity activity, OrderInfo order, AliPayConfig config, OnPayFinishedListener listener) {
        listener.onPayFinished(order, 3, "未支付");
    }
}
