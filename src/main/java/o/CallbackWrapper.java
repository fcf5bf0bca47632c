package o;

/** Hands a callback back as it is; callers wrap every IM callback through it. */
public class CallbackWrapper {
    public static <T> T wrap(T callback) {
        return callback;
    }

    public static <T> T wrapNotify(T callback) {
        return callback;
    }

    public static <T> T wrapResult(T callback) {
        return callback;
    }
}
