package o;

/** Result of an IM request: the value, or an error code and message. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    default void onError(Integer errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }

    default void onFailure(Integer errorCode, String errorMsg) {
    }
}
