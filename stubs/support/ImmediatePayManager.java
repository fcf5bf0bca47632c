/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: its pay service can't be reached, so no pay parameters come back and the page shown is told not paid. */
package support;

import android.content.Context;

public final class ImmediatePayManager {
    private static final ImmediatePayManager INSTANCE = new ImmediatePayManager();

    public static ImmediatePayManager getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return common.ApiUrls.host();
    }

    public <T> void pay(Context context, String payId, String token, Object channel, PayResultCallback<T> callback) {
        PayActivityManager.getInstance().answerNotPaid(0);
    }
}
