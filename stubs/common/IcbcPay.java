/* Stand-in for the ICBC bank pay SDK (a billing service), which can't be had: no payment is made, the order is answered not paid (3). */
package common;

import android.app.Activity;

public class IcbcPay {
    public void pay(Activity activity, OrderInfo order, IcbcPayConfig config, OnPayFinishedListener listener) {
        listener.onPayFinished(order, 3, "未支付");
    }
}
