package o;

/** Result of a media or mic request. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    default void onFailure(T result, String msg) {
    }
}
