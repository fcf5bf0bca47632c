package o;

/** Receives one pushed IM notification. */
public interface DataCallback<T> {
    void onData(T data);
}
