package o;

import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;

/** The start of a whiteboard-rights message: who changed them. */
public final class WbMessageFormatter {
    private WbMessageFormatter() {
    }

    public static String format(TGroupWBAuthorizeNotify notify) {
        String name = notify.getOperatorName();
        return name == null ? "" : name;
    }
}
