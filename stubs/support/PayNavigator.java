/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: the pay channels it opens (Alipay, WeChat, balance, web pay) can't be had, so each answers the page shown not paid. */
package support;

import android.content.Context;

import com.quavivik.pay.api.model.sdk.result.data.PayCashData;

public final class PayNavigator {
    private static final PayCashData CASH_DATA = new PayCashData();

    private PayNavigator() {
    }

    public static void startPay(Context context, Object orderInfo) {
        PayActivityManager.getInstance().answerNotPaid(0);
    }

    public static void startPay(Context context, Object orderInfo, Object channel) {
        PayActivityManager.getInstance().answerNotPaid(0);
    }

    public static void launch(Context context, Object orderInfo) {
        PayActivityManager.getInstance().answerNotPaid(0);
    }

    public static void launch(Context context, Object orderInfo, Object channel) {
        PayActivityManager.getInstance().answerNotPaid(0);
    }

    /** The cashier's data: none was fetched. */
    public static PayCashData getPayCashData() {
        return CASH_DATA;
    }
}
