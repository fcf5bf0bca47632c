package o;

import com.quavivik.hjclass.MainApplication;

/** The message for a reservation API status code (the string errorCode_<code>, else the general error). */
public final class ErrorCodeUtils {
    private ErrorCodeUtils() {
    }

    public static String getMessage(int status) {
        return ErrorCodeHelper.getErrorMessage(MainApplication.getContext(), status);
    }
}
