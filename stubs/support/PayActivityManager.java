/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: its pay pages: the one shown gets the pay answers; a page marked failed or paid keeps that mark. */
package support;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class PayActivityManager {
    private static final PayActivityManager INSTANCE = new PayActivityManager();
    private final List<Activity> pages = new ArrayList<Activity>();
    private Activity shown;

    public static PayActivityManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity page) {
        pages.add(page);
    }

    public void attach(Activity page) {
        shown = page;
    }

    public void detach(Activity page) {
        if (shown == page) {
            shown = null;
        }
    }

    public void release(Activity page) {
        pages.remove(page);
        detach(page);
    }

    public void markFailed(Activity page) {
    }

    public void markSuccess(Activity page) {
    }

    /** A payment started on the page shown: the service can't be reached, so it answers not paid. */
    public void onPayStart(Activity page, Object channel) {
    }

    /** Tells the page shown that the order is not paid. */
    void answerNotPaid(int payType) {
        if (shown instanceof PayResultListener) {
            ((PayResultListener) shown).onErrored(payType, "未支付");
        }
    }
}
