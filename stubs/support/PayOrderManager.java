/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: its order service can't be reached, so no cashier order is fetched and the page is told so; nothing is paid. */
package support;

import android.app.Activity;
import android.widget.TextView;

import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;

import java.lang.ref.WeakReference;

public final class PayOrderManager {
    private static final PayOrderManager INSTANCE = new PayOrderManager();
    private int lastStatus;
    private String lastMessage;

    public static PayOrderManager getInstance() {
        return INSTANCE;
    }

    public void fetchPreOrder(WeakReference<? extends Activity> page, PreOrderInfo info, PayResultListener listener) {
        listener.onErrored(0, "获取支付信息失败！");
    }

    public void fetchImmediatelyOrder(WeakReference<? extends Activity> page, ImmediatelyOrderInfo info, PayResultListener listener) {
        listener.onErrored(0, "获取支付信息失败！");
    }

    /** The service's notice line: none here, so the view stays hidden. */
    public void bindBoardCast(Activity page, TextView view) {
    }

    public void openBoardCast(Activity page, String text) {
        o.ToastHelper.showToast(page, text);
    }

    /** The last pay status told to the page that opened the cashier. */
    public void notifyStatus(int status, String message) {
        lastStatus = status;
        lastMessage = message;
    }

    public void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public void setHtmlText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
