/* Stand-in for the UnionPay social-card SDK (a billing service), which can't be had: no payment is made, the order is answered not paid (3). */
package common;

import android.app.Activity;

public class CupSocialPay {
    public void pay(Activity activity, OrderInfo order, CupSocialPayConfig config, OnPayFinishedListener listener) {
        listener.onPayFinished(order, 3, "未支付");
    }
}
