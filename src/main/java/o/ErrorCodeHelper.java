package o;

import android.content.Context;

/** The message for an IM error code: the string errorCode_<code>, else the general network error. */
public final class ErrorCodeHelper {
    private ErrorCodeHelper() {
    }

    public static String getErrorMessage(Context context, int code) {
        int res = context.getResources().getIdentifier("errorCode_" + code, "string", context.getPackageName());
        if (res == 0) {
            res = com.quavivik.ralnotor.live.R.string.live_load_net_error;
        }
        return context.getString(res);
    }
}
