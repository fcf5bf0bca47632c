package o;

import android.content.Context;

/** The text for a module's error: its own string errorCode_<code>, else the server's message. */
public enum ErrorMessageResolver {
    INSTANCE;

    public String resolve(Context context, String module, int code, String serverMessage) {
        int res = context.getResources().getIdentifier("errorCode_" + code, "string", context.getPackageName());
        if (res != 0) {
            return context.getString(res);
        }
        return serverMessage;
    }
}
