package common;

import android.text.TextUtils;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;

/** Who gave or took back the whiteboard, as the room tells it: the operator's name, else "老师". */
public final class WbAuthorizeUtil {
    private WbAuthorizeUtil() {
    }

    public static String buildAuthorizeInfo(TGroupWBAuthorizeNotify notify) {
        if (notify == null || TextUtils.isEmpty(notify.getOperatorName())) {
            return "老师";
        }
        return notify.getOperatorName();
    }
}
