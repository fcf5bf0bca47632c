package o;

import android.content.Context;

/** Shows the message of an IM error code as a toast. */
public final class ErrorCodeHandler {
    private ErrorCodeHandler() {
    }

    public static void handle(Context context, Integer code) {
        if (context == null) {
            return;
        }
        ToastMaker.showText(context, ErrorCodeHelper.getErrorMessage(context, code == null ? -1 : code));
    }
}
