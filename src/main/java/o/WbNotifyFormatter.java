package o;

import android.text.TextUtils;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;

/** Who acted in a whiteboard push: the operator's name, else "老师". */
public final class WbNotifyFormatter {
    private WbNotifyFormatter() {
    }

    public static String formatOperator(TGroupWBAuthorizeNotify notify) {
        return TextUtils.isEmpty(notify.getOperatorName()) ? "老师" : notify.getOperatorName();
    }
}
