package o;

/** Receives one pushed notification. */
public interface NotifyCallback<T> {
    void onNotify(T data);
}
