package o;

/** Result of an IM request: the value, or a result code and message. */
public interface RequestCallback2<T> {
    void onSuccess(T result);

    default void onFail(Integer resultCode, String resultMsg) {
    }
}
