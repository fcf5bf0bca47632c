package shared;

import android.util.Log;

/** Reports courseware errors (to the log): load errors of the player, pictures and requests. */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private static final String TAG = "ErrorReporter";

    /** Kinds of load errors, with their report codes. */
    public enum ErrorType {
        IMAGE_LOAD_FAILED(1001);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** An error of a module: its name, the error and the detail. */
    public void report(Object context, String module, String error, String detail) {
        Log.w(TAG, module + " " + error + " " + detail);
    }

    /** A courseware picture that did not load (mode 1 online, 2 offline). */
    public void reportImageError(String lessonId, int code, String message, String mode) {
        Log.w(TAG, "image " + lessonId + " " + code + " " + message + " " + mode);
    }

    /** A request that failed: lesson, host, url, method, message and the host's address. */
    public void reportRequestError(String lessonId, String host, String url, String method, String message, String ip) {
        Log.w(TAG, "request " + lessonId + " " + method + " " + url + " (" + host + " " + ip + ") " + message);
    }
}
