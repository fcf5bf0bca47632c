package o;

/** Result of an IM request: the value, or an error code and message. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(Integer errorCode, String errorMsg);
}
