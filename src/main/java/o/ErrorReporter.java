// gen:ralnotor
package o;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    public static o.ErrorReporter getInstance() {
        return INSTANCE;
    }
    public void report(Object a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) {}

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

    /** A courseware picture that did not load (mode 1 online, 2 offline). */
    public void reportImageError(String lessonId, int code, String message, String mode) {
        android.util.Log.w("ErrorReporter", "image " + lessonId + " " + code + " " + message + " " + mode);
    }

    /** A request that failed: lesson, host, url, method, message and the host's address. */
    public void reportRequestError(String lessonId, String host, String url, String method, String message, String ip) {
        android.util.Log.w("ErrorReporter", "request " + lessonId + " " + method + " " + url + " (" + host + " " + ip + ") " + message);
    }
}
